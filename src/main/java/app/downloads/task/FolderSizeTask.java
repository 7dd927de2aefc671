/*
 * Walks a folder tree in the background to count regular files and sum their bytes. The resulting
 * SizeResult goes to the listener, together with a success flag, from onPostExecute or
 * onCancelled. A null or missing folder leaves result null but still reports true, and any
 * exception during the walk reports false.
 */
package app.downloads.task;

import timber.log.Timber;

import android.os.AsyncTask;

import app.ui.listeners.ResultCallback;
import app.util.AppUtils;

import java.io.File;

/**
 * <p>Async task to load the total folder size and file count.</p>
 */
public class FolderSizeTask extends AsyncTask<Void, Void, Boolean> {

    public final File folder;
    /**
     * Stays null when the folder is missing or the walk throws before finishing.
     */
    public SizeResult result;
    public ResultCallback listener;

    public final Object lock = new Object();

    /**
     * Create a new instance.
     */
    public FolderSizeTask(File folder) {
        this.folder = folder;
    }

@Override
public void onPreExecute() {}

@Override
public Boolean doInBackground(Void... voids) {
    try {
        if (folder != null && folder.exists()) {
            result = computeSize(folder);
        }

        return true;

    } catch (Exception e) {
        Timber.e(e, "Exception: %s", e.getMessage());
        return false;
    }
}

@Override
public void onPostExecute(Boolean bool) {
    deliverResult(bool);
}

/**
 * Cancellation still hands over whatever result holds, which may be null.
 */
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
        callback.onResult(bool, result);
    }
}

/**
 * Recursion sums each subfolder's totals into its parent's, and entries that are neither files nor
 * directories are ignored. A folder with one 10-byte file and a subfolder holding two 5-byte files
 * gives 3 files and 20 bytes. A listing failure at any depth aborts the whole walk.
 */
public final SizeResult computeSize(File folder) throws java.io.IOException {
    File[] files = AppUtils.listFilesOrThrow(folder);

    long totalBytes = 0;
    int fileCount = 0;

    for (File f : files) {
        if (f.isDirectory()) {
            SizeResult sub = computeSize(f);
            fileCount += sub.fileCount;
            totalBytes += sub.totalBytes;
        } else if (f.isFile()) {
            fileCount += 1;
            totalBytes += f.length();
        }
    }
    return new SizeResult(fileCount, totalBytes);
}

public static class SizeResult {

    /**
     * The total number of files in the folder.
     */
    public final int fileCount;

    /**
     * The total number of bytes for files in the folder.
     */
    public final long totalBytes;

    public SizeResult(int fileCount, long totalBytes) {
        this.fileCount = fileCount;
        this.totalBytes = totalBytes;
    }
}

}
