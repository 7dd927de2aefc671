package app.feature.available;

import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A database callable that looks for states in the provided feature ID.
 */
public final class FeatureStatesCallable implements Callable<List<State>> {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public FeatureStatesCallable(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public List<State> call() {
        List<State> states = new ArrayList<>();
        try {
            // A successful query returns the DAO's list directly.
            return presenter.getDatabaseHelper().getStateDao().getStatesForFeature(featureId);
        } catch (SQLException e) {
            // fall back to an empty list
        }
        // After a SQLException the result is an empty list, not an error. A type 1 parent is
        // therefore still emitted, with no states.
        return states;
    }
}
