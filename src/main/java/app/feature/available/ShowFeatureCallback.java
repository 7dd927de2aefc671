package app.feature.available;

import app.ui.listeners.BooleanCallback;

/**
 * Refreshes the item with the given feature ID once the task completes.
 */
public final class ShowFeatureCallback implements BooleanCallback {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public ShowFeatureCallback(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public void onResult(boolean updated) {
        // Refreshes only this item, whatever the value of updated.
        presenter.view.refreshItem(featureId);
    }
}
