/*
 * Task callback bound to a FeaturePresenter and one state id, for places where a finished task
 * should update only that state's row.
 */
package app.feature.mvp;

import app.ui.listeners.BooleanCallback;

public final class StateRefreshAction implements BooleanCallback {
    public final FeaturePresenter presenter;
    public final int stateId;

    public StateRefreshAction(FeaturePresenter presenter, int stateId) {
        this.presenter = presenter;
        this.stateId = stateId;
    }

    /**
     * Ignores success and redraws only the row for stateId.
     */
    @Override
    public final void onResult(boolean success) {
        this.presenter.view.refreshItem(this.stateId);
    }
}
