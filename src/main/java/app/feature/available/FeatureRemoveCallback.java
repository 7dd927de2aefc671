package app.feature.available;

import app.ui.listeners.BooleanCallback;
import app.key.player.core.client.task.FeatureUpdateTask;

/**
 * Runs a {@link FeatureUpdateTask} for the state and uses {@link RefreshCallback} to refresh
 * the whole list once it completes.
 */
public final class FeatureRemoveCallback implements BooleanCallback {

    public final FeatureListPresenter presenter;
    public final int stateId;

    public FeatureRemoveCallback(FeatureListPresenter presenter, int stateId) {
        this.presenter = presenter;
        this.stateId = stateId;
    }

    @Override
    public void onResult(boolean deactivated) {
        // A new task is built on every completion, and it runs whatever the value of deactivated.
        FeatureUpdateTask task = new FeatureUpdateTask(stateId);
        // The callback is set before execute, so it is already in place when the task finishes.
        // Passing true refreshes the whole list.
        task.callback = new RefreshCallback(presenter, true, stateId);
        task.execute();
    }
}
