package app.feature.available;

import app.ui.listeners.BooleanCallback;

/**
 * Refreshes the item of the given state ID once the task completes.
 */
public final class ShowFeatureCallback implements BooleanCallback {

    public final FeatureListPresenter presenter;
    public final int stateId;

    public ShowFeatureCallback(FeatureListPresenter presenter, int stateId) {
        this.presenter = presenter;
        this.stateId = stateId;
    }

    @Override
    public void onResult(boolean updated) {
        // Refreshes only this item, whatever the value of updated.
        presenter.view.refreshItem(stateId);
    }
}
