package app.feature.available;

import app.ui.listeners.BooleanCallback;

/**
 * Shows the item with the given feature ID as selected and hides the loading indicator.
 */
public final class FeatureOpenCallback implements BooleanCallback {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public FeatureOpenCallback(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public void onResult(boolean updated) {
        presenter.view.showSelectedItem(featureId);
        // The selection is shown before the loading indicator is hidden. Both steps run whatever
        // the value of updated.
        presenter.view.hideLoading();
    }
}
