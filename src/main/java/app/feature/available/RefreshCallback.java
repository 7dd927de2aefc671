package app.feature.available;

import app.ui.listeners.BooleanCallback;

/**
 * Refreshes either the whole list or the item of the given state ID once the task completes.
 */
public final class RefreshCallback implements BooleanCallback {

    public final FeatureListPresenter presenter;
    public final boolean refresh;
    public final int stateId;

    public RefreshCallback(FeatureListPresenter presenter, boolean refresh, int stateId) {
        this.presenter = presenter;
        this.refresh = refresh;
        this.stateId = stateId;
    }

    @Override
    public void onResult(boolean success) {
        // When refresh is true, the whole list is refreshed and stateId is not used.
        if (refresh) {
            presenter.view.refreshAll();
        } else {
            // Otherwise only this one item is refreshed.
            presenter.view.refreshItem(stateId);
        }
    }
}
