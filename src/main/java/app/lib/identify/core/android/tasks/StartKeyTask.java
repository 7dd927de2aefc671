/*
 * AsyncTask that applies one Key through MainApplication.applyKey in the background. It reports
 * true or false to an optional listener on the main thread. A runtime exception from applyKey is
 * logged and turned into false.
 */
package app.lib.identify.core.android.tasks;

import android.content.Context;
import android.os.AsyncTask;

import app.core.MainApplication;
import app.keys.Key;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Loads a key: in the background the application applies it (the key becomes the selected key,
 * its options go to the engine and the engine is initialised on the key's data, which publishes
 * `init_key`); then the listener is called on the main thread, with true when the key was applied.
 */
public class StartKeyTask extends AsyncTask<Key, Void, Boolean> {

    public final Context context;

    public BooleanCallback listener;

    public StartKeyTask(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Key... keys) {
        // Only the first key is used. Calling execute with no key throws
        // ArrayIndexOutOfBoundsException here, outside the try.
        Key key = keys[0];
        Timber.d("startKey: %s", key);
        try {
            MainApplication.getInstance().applyKey(key);
            return true;
        } catch (RuntimeException e) {
            Timber.e(e, "startKey failed: %s", e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Read only here, so the listener may be attached any time before the task completes.
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
