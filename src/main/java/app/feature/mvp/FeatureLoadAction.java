package app.feature.mvp;

import app.ui.listeners.BooleanCallback;
import app.key.player.core.client.task.FeatureUpdateTask;

public final class FeatureLoadAction implements BooleanCallback {
    public final FeaturePresenter presenter;
    public final int featureId;

    public FeatureLoadAction(FeaturePresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public final void onResult(boolean success) {
        // Ignores success and starts an update task. Its callback, RefreshAction with refresh
        // true, redraws the whole list.
        FeatureUpdateTask task = new FeatureUpdateTask(this.featureId);
        task.callback = new RefreshAction(this.presenter, true, this.featureId);
        task.execute(new Void[0]);
    }
}
