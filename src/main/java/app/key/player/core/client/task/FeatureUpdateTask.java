/*
 * AsyncTask that rechecks one state in the player key's engine in the background. It unselects the
 * state only if it is still selected, and reports true or false through an optional callback on
 * the main thread. Any exception is logged and becomes false.
 */
package app.key.player.core.client.task;

import android.os.AsyncTask;

import app.core.MainApplication;
import app.matching.MatchingEngine;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Second step after a state was unselected with its dependents (FeatureRemoveCallback,
 * FeatureLoadAction): makes sure, off the main thread, that the state is no longer selected in
 * the engine, so the lists refreshed by the callback show the final selection. When the state is
 * already unselected nothing changes. The callback runs on the main thread.
 */
public class FeatureUpdateTask extends AsyncTask<Void, Void, Boolean> {

    public final int stateId;

    /**
     * Read only in onPostExecute, so it can be set any time before the task finishes; if it is
     * null the result is dropped.
     */
    public BooleanCallback callback;

    public FeatureUpdateTask(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
            if (engine.isStateSelected(stateId)) {
                engine.unselectState(stateId);
            }
            return true;
        } catch (Exception e) {
            Timber.e(e, "update after unselect failed: %d", stateId);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
