package app.feature.available;

import java.util.concurrent.Callable;

/**
 * A simple callable that returns the feature ID for a state ID.
 */
public final class FeatureIdCallable implements Callable<Integer> {

    public final int stateId;

    public FeatureIdCallable(int stateId) {
        this.stateId = stateId;
    }

    @Override
    public Integer call() throws Exception {
        // The database is read through the static FeatureListPresenter accessor, so no presenter
        // instance is needed.
        return FeatureListPresenter.getDatabaseHelper().getStateDao().getFeatureId(stateId);
    }
}
