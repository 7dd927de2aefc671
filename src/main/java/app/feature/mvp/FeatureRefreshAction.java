/*
 * Callback for FeaturePresenter.unselectFeature. Whatever the success flag, it marks featureId as
 * the selected item and hides the loading indicator shown before the task.
 */
package app.feature.mvp;

import app.ui.listeners.BooleanCallback;

public final class FeatureRefreshAction implements BooleanCallback {
    public final FeaturePresenter presenter;
    public final int featureId;

    public FeatureRefreshAction(FeaturePresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public final void onResult(boolean success) {
        this.presenter.view.showSelectedItem(this.featureId);
        this.presenter.view.hideLoading();
    }
}
