package app.feature.mvp;

import java.util.concurrent.Callable;

public final class StateFeatureIdLoader implements Callable<Integer> {
    public final int featureId;

    public StateFeatureIdLoader(int featureId) {
        this.featureId = featureId;
    }

    @Override
    public final Integer call() throws Exception {
        // Queries the state DAO with featureId and catches no exceptions.
        return FeaturePresenter.getDatabaseHelper().getStateDao().getFeatureId(this.featureId);
    }
}
