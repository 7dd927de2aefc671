package app.feature.mvp;

import java.util.concurrent.Callable;

public final class StateFeatureIdLoader implements Callable<Integer> {
    public final int stateId;

    public StateFeatureIdLoader(int stateId) {
        this.stateId = stateId;
    }

    @Override
    public final Integer call() throws Exception {
        // Queries the state DAO with stateId and catches no exceptions.
        return FeaturePresenter.getDatabaseHelper().getStateDao().getFeatureId(this.stateId);
    }
}
