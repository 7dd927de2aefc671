/*
 * Callable that toFeatureEntry runs for type-1 features. It passes the feature id and the matching
 * engine's current matched-state ids to the state DAO's getStatesForFeature and returns the
 * resulting list.
 */
package app.feature.mvp;

import com.belbeza.lucid.mobile.core.model.State;

import app.util.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Loads the matched states of a feature.
 *
 */
public final class StatesLoader implements Callable<List<? extends State>> {

  public final FeaturePresenter presenter;
  public final int featureId;

  public StatesLoader(FeaturePresenter presenter, int featureId) {
    this.presenter = presenter;
    this.featureId = featureId;
  }

  @Override
  public final List<State> call() throws Exception {
    // The matched set is taken when call runs, not when the loader is built.
    Set matched = AppUtils.toIntSet(presenter.getMatchingEngine().matchedStates);
    try {
      return FeaturePresenter.getDatabaseHelper().getStateDao().getStatesForFeature(featureId, matched);
    } catch (Exception ex) {
      // only SQL errors fall back to an empty list
      if (!(ex instanceof SQLException)) {
        throw ex;
      }
      return new ArrayList<>();
    }
  }


}
