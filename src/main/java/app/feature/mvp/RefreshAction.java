package app.feature.mvp;

import app.ui.listeners.BooleanCallback;

public final class RefreshAction implements BooleanCallback {
    public final boolean refresh;
    public final FeaturePresenter presenter;
    public final int stateId;

    public RefreshAction(FeaturePresenter presenter, boolean refresh, int stateId) {
        this.presenter = presenter;
        this.refresh = refresh;
        this.stateId = stateId;
    }

    @Override
    public final void onResult(boolean success) {
        // The success flag is ignored. When refresh is true the whole list is redrawn; otherwise
        // only the row for stateId.
        if (this.refresh) {
            this.presenter.view.refreshAll();
        } else {
            this.presenter.view.refreshItem(this.stateId);
        }
    }
}
