/*
 * AsyncTask that passes a feature ID and its numeric input to the engine's selectFeature in the
 * background. It then reports success to an optional callback on the main thread. Any engine
 * exception is logged and reported as false rather than thrown.
 */
package app.keys.mobile.shared.client.tasks;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;

import app.core.MainApplication;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Selects a numeric feature with the parsed input in the matching engine, off the main thread
 * (the engine ends with a "feature_selected" event). The callback runs on the main thread with
 * true on success, false when the engine threw.
 */
public class FeatureSelectTask extends AsyncTask<Void, Void, Boolean> {

    public final int featureId;

    /**
     * Handed to the engine as is; the task neither checks it nor copies it.
     */
    public final NumericInputHolder input;

    /**
     * Read only in onPostExecute; if it is null, the outcome is only logged on failure.
     */
    public BooleanCallback callback;

    public FeatureSelectTask(int featureId, NumericInputHolder input) {
        this.featureId = featureId;
        this.input = input;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MainApplication.getInstance().getPlayerKey().selectFeature(featureId, input);
            return true;
        } catch (Exception e) {
            // The feature ID in the log line identifies which selection failed; the input is not
            // logged.
            Timber.e(e, "selectFeature failed: %d", featureId);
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
