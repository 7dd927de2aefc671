package app.feature.mvp;

import app.ui.listeners.BooleanCallback;

public final class StateRefreshAction implements BooleanCallback {
    public final FeaturePresenter presenter;
    public final int featureId;

    public StateRefreshAction(FeaturePresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    /**
     * Ignores success and redraws only the row for featureId.
     */
    @Override
    public final void onResult(boolean success) {
        ((FeatureView) this.presenter.view).refreshItem(this.featureId);
    }
}
