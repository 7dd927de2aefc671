package app.feature.available;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * A database callable that looks up the state IDs of the provided feature ID.
 */
public final class FeatureStateIdsCallable implements Callable<List<Integer>> {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public FeatureStateIdsCallable(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public List<Integer> call() throws Exception {
        // No exception is caught here. Since call declares no checked exception, only unchecked
        // ones can reach the flow.
        return presenter.getDatabaseHelper().getStateDao().getStateIdsForFeature(featureId);
    }
}
