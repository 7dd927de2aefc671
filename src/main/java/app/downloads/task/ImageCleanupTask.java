/*
 * Empties the image folder in the background and keeps the task running for at least two seconds.
 * It then reports success to the listener on the main thread. A null or missing folder counts as
 * success, while an IOException from cleaning reports false. Cancellation also delivers false.
 */
package app.downloads.task;

import timber.log.Timber;

import android.os.AsyncTask;

import app.ui.listeners.ResultCallback;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * <p>Async task to remove downloaded images.</p>
 */
public class ImageCleanupTask extends AsyncTask<Void, Void, Boolean> {

    public final File imageFolder;
    public ResultCallback listener;

    public final Object lock = new Object();

    /**
     * Create a new instance.
     */
    public ImageCleanupTask(File folder) {
        this.imageFolder = folder;
    }

@Override
public void onPreExecute() {}

@Override
public Boolean doInBackground(Void... voids) {
    try {
        long start = System.currentTimeMillis();

        Timber.d("deleting image files...");

        if (imageFolder != null && imageFolder.exists()) {
            Timber.d("cleaning imageFolder: %s", imageFolder);
            AppUtils.cleanDirectory(imageFolder);
        }

        long elapsed = System.currentTimeMillis() - start;

        // Keep the task running for at least two seconds
        if (elapsed < 2000) {
            try {
                Thread.sleep(2000 - elapsed);
            } catch (InterruptedException e) {
                // ignore
            }
        }

        return true;

    } catch (IOException e) {
        Timber.e(e, "Exception: %s", e.getMessage());
        return false;
    }
}

@Override
public void onPostExecute(Boolean bool) {
    deliverResult(bool);
}

@Override
public void onCancelled(Boolean bool) {
    // Always return false since the work wasn't complete
    deliverResult(false);
}

public final void deliverResult(Boolean bool) {
    Timber.d("onResult: %b", bool);

    synchronized (lock) {}

    ResultCallback callback = listener;

    if (callback != null) {
        // With no listener set, the outcome is only logged.
        callback.onResult(bool);
    }
}

}
