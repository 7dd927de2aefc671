/*
 * Task callback that ignores the success flag, shows featureId as the selected item on the
 * presenter's view, and then hides the loading indicator.
 */
package app.feature.mvp;

import app.ui.listeners.BooleanCallback;

public final class FeatureRefresher implements BooleanCallback {
    public final FeaturePresenter presenter;
    public final int featureId;

    public FeatureRefresher(FeaturePresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public final void onResult(boolean success) {
        this.presenter.view.showSelectedItem(this.featureId);
        this.presenter.view.hideLoading();
    }
}
