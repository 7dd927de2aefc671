/*
 * AsyncTask that clears one feature's selection in the player key's engine in the background. It
 * hands a success flag to an optional callback on the main thread. Engine exceptions are logged
 * and mapped to false.
 */
package app.key.player.core.client.task;

import android.os.AsyncTask;

import app.core.MainApplication;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Unselects a numeric feature (clears its input) in the matching engine, off the main thread
 * (the engine ends with a "feature_selected" event). The callback runs on the main thread with
 * true on success, false when the engine threw.
 */
public class UnselectFeatureTask extends AsyncTask<Void, Void, Boolean> {

    public final int featureId;

    /**
     * Read only in onPostExecute; if it is null, the result is discarded.
     */
    public BooleanCallback callback;

    public UnselectFeatureTask(int featureId) {
        this.featureId = featureId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MainApplication.getInstance().getPlayerKey().unselectFeature(featureId);
            return true;
        } catch (Exception e) {
            Timber.e(e, "unselectFeature failed: %d", featureId);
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
