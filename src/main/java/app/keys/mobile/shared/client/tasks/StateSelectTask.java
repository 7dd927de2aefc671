/*
 * AsyncTask that calls the engine's selectState for one ID in the background. It then gives an
 * optional callback on the main thread true, or false when the engine threw (the exception is
 * logged).
 */
package app.keys.mobile.shared.client.tasks;

import android.os.AsyncTask;

import app.core.MainApplication;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Selects one state in the matching engine off the main thread. The engine publishes its events
 * (entities_*, features_changed, state_selected) from the background thread; the callback then
 * runs on the main thread with true on success, false when the engine threw.
 */
public class StateSelectTask extends AsyncTask<Void, Void, Boolean> {

    public final int stateId;

    /**
     * Read only in onPostExecute, so a null callback simply discards the result.
     */
    public BooleanCallback callback;

    public StateSelectTask(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MainApplication.getInstance().getPlayerKey().selectState(stateId);
            return true;
        } catch (Exception e) {
            Timber.e(e, "selectState failed: %d", stateId);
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
