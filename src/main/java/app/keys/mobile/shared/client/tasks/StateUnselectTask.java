/*
 * AsyncTask that calls the engine's unselectState for one ID in the background. It reports through
 * an optional callback on the main thread: true on success, false after logging an engine
 * exception.
 */
package app.keys.mobile.shared.client.tasks;

import android.os.AsyncTask;

import app.core.MainApplication;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Unselects one state in the matching engine off the main thread, leaving the selections of its
 * dependent features as they are (the engine discards those features). The callback runs on the
 * main thread with true on success, false when the engine threw.
 */
public class StateUnselectTask extends AsyncTask<Void, Void, Boolean> {

    public final int stateId;

    /**
     * Read only in onPostExecute, so it may be set any time before the task ends; null means no
     * callback.
     */
    public BooleanCallback callback;

    public StateUnselectTask(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MainApplication.getInstance().getPlayerKey().unselectState(stateId);
            return true;
        } catch (Exception e) {
            Timber.e(e, "unselectState failed: %d", stateId);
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
