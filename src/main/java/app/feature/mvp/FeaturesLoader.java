/*
 * Callable that returns every Feature whose id is in the matching engine's matched-feature set;
 * FeaturePresenter.loadFeatures runs it on the io scheduler. Because a SQL failure yields an empty
 * list, the view then shows no features rather than an error. Any other exception reaches
 * FeatureErrorConsumer.
 */
package app.feature.mvp;

import com.belbeza.lucid.mobile.core.model.Feature;

import app.util.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class FeaturesLoader implements Callable<List<? extends Feature>> {
    public final FeaturePresenter presenter;

    public FeaturesLoader(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final List<Feature> call() throws Exception {
        // The matched set is read each time call runs, so the query reflects the engine at load
        // time, not when the loader was built.
        Set<Integer> matched = AppUtils.toIntSet(this.presenter.getMatchingEngine().matchedFeatures);
        List<Feature> features;
        try {
            features = FeaturePresenter.getDatabaseHelper().getFeatureDao().getFeatures(matched);
        } catch (Exception e) {
            // only SQL errors fall back to an empty list
            if (!(e instanceof SQLException)) {
                throw e;
            }
            features = new ArrayList<>();
        }
        return features;
    }
}
