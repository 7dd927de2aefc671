package app.feature.available;

import app.ui.listeners.BooleanCallback;

/**
 * Refreshes either the whole list or the item with the given feature ID once the task completes.
 */
public final class RefreshCallback implements BooleanCallback {

    public final FeatureListPresenter presenter;
    public final boolean refresh;
    public final int featureId;

    public RefreshCallback(FeatureListPresenter presenter, boolean refresh, int featureId) {
        this.presenter = presenter;
        this.refresh = refresh;
        this.featureId = featureId;
    }

    @Override
    public void onResult(boolean success) {
        // When refresh is true, the whole list is refreshed and featureId is not used.
        if (refresh) {
            presenter.view.refreshAll();
        } else {
            // Otherwise only this one item is refreshed.
            presenter.view.refreshItem(featureId);
        }
    }
}
