/*
 * Task callback that, whatever the success flag, starts a FeatureUpdateTask for stateId. That
 * task's completion goes to a RefreshAction with refresh set to true, so the whole list is
 * redrawn.
 */
package app.feature.mvp;

import app.ui.listeners.BooleanCallback;
import app.key.player.core.client.task.FeatureUpdateTask;

public final class FeatureLoadAction implements BooleanCallback {
    public final FeaturePresenter presenter;
    public final int stateId;

    public FeatureLoadAction(FeaturePresenter presenter, int stateId) {
        this.presenter = presenter;
        this.stateId = stateId;
    }

    @Override
    public final void onResult(boolean success) {
        FeatureUpdateTask task = new FeatureUpdateTask(this.stateId);
        task.callback = new RefreshAction(this.presenter, true, this.stateId);
        task.execute();
    }
}
