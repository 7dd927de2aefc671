/*
 * Reads distinct filename and size pairs from the entity_image table in the background. It skips
 * images found as bundled assets or already stored locally at the expected size, deletes stored
 * files of the wrong size, and collects the rest into queued. On the main thread, deliverResult
 * closes the progress dialog, rebuilds the items with resolved image paths, sums their sizes,
 * installs them in the DownloadQueue singleton and calls onDownloadQueueReady on the activity.
 * Cancellation delivers false, so nothing is handed over. The listener must be a
 * DownloadsActivity.DownloadListCallback, because deliverResult casts it.
 */
package app.downloads.task;

import timber.log.Timber;

import android.os.AsyncTask;

import com.j256.ormlite.dao.GenericRawResults;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.downloads.model.DownloadItem;
import app.ui.downloads.queue.DownloadQueue;
import app.ui.listeners.ItemsCallback;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Async task to calculate the download queue.</p>
 */
public class DownloadQueueTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Root folder that each item's asset path is resolved against when looking for a local copy.
     */
    public final File imageFolder;
    /**
     * Upper limit on queued items; zero or negative means no limit.
     */
    public final int maxCount;

    /**
     * Filled only by doInBackground and read by deliverResult once the background work has
     * finished.
     */
    public List<DownloadItem> queued = new ArrayList<>();

    /**
     * A null listener means the queue is computed but dropped; a non-null one is cast to
     * DownloadsActivity.DownloadListCallback.
     */
    public ItemsCallback<DownloadItem> listener;

    public final Object lock = new Object();

    /**
     * Create a new instance.
     */
    public DownloadQueueTask(File imageFolder, int maxCount) {
        this.imageFolder = imageFolder;
        this.maxCount = maxCount;
    }

@Override
public void onPreExecute() {}

@Override
public Boolean doInBackground(Void... voids) {
    List<DownloadItem> entries;

    try {
        // Distinct applies to the pair, so one filename stored with two sizes yields two items;
        // ordering by _id fixes the queue order.
        GenericRawResults<String[]> results = MainApplication.getInstance().getDatabaseHelper().getEntityImageDao()
                .queryRaw("select distinct filename, file_size from entity_image order by _id");
        entries = new ArrayList<>();

        for (String[] arr : results) {
            // The select's column order puts the name in arr[0] and the size in arr[1], which is
            // parsed as an int.
            entries.add(new DownloadItem(arr[0], Integer.valueOf(arr[1])));
        }

    } catch (SQLException e) {
        Timber.e(e, "Exception: %s", e.getMessage());
        // A failed query leaves nothing to check, yet the task still returns true, so an empty
        // queue is delivered and marked completed.
        entries = new ArrayList<>();
    }

    for (DownloadItem item : entries) {
        String assetPath = AppUtils.getImageUrl(item.fileName);

        // Skip this one for now. With remote images the bundled copy sits under the key's folder,
        // where ImageLoader looks for it (getKeyUrl).
        if (AppUtils.isAssetPathValid(FeatureFlags.hasRemoteImages() ? AppUtils.getKeyUrl(assetPath) : assetPath)) {
            continue;
        }

        File fileRef = new File(imageFolder, assetPath);
        // A directory at this path counts as missing, so the item is queued.
        boolean fileExists = fileRef.exists() && fileRef.isFile();

        if (fileExists) {
            // Grab the local file length if the param is valid
            if (item.fileSize > 0) {
                long curLength = fileRef.length();

                if (curLength != item.fileSize) {
                    Timber.w("stored image is incorrect size, deleting: %s", assetPath);

                    // If the current file is NOT the expected size
                    //   then queue the image for re-download
                    try {
                        // If deletion fails, only a warning is logged and the item is still
                        // queued.
                        AppUtils.deleteRecursively(fileRef);

                    } catch (IOException e) {
                        Timber.w("Error deleting file: " + e.getMessage(), e);
                    }
                } else {
                    Timber.v("image found: %s", assetPath);
                    continue;
                }
            } else {
                Timber.v("image found: %s", assetPath);
                continue;
            }
        }

        Timber.v("queuing download: %s", assetPath);
        queued.add(item);

        // The limit is checked after adding, so maxCount 2 yields exactly two items before the
        // loop breaks.
        if (maxCount <= 0) continue;

        if (queued.size() >= maxCount) {
            Timber.d("reached max download count: %d", maxCount);
            break;
        }
    }

    return true;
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

@Override
public void onCancelled() {
    // Always return false since the work wasn't complete
    deliverResult(false);
}

public final void deliverResult(Boolean bool) {
    Timber.d("onResult: %b", bool);
    synchronized (lock) {}

    // On false, from failure or cancellation, the method only logs.
    if (bool) {
        ItemsCallback<DownloadItem> callback = listener;

        if (callback != null) {
            List<DownloadItem> result = queued;
            DownloadsActivity.DownloadListCallback activityCallback = (DownloadsActivity.DownloadListCallback) callback;

            // Any dialog fragment tagged progress_dialog is dismissed before the queue is handed
            // over.
            Fragment fragment = activityCallback.activity.getSupportFragmentManager().findFragmentByTag("progress_dialog");
            if (fragment != null && fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismiss();
            }

            // Hand the queued items over to the downloads activity
            DownloadsActivity activity = activityCallback.activity;
            ArrayList<DownloadItem> items = new ArrayList<>(result);
            Timber.d("onDownloadList, count: %d", items.size());

            // Leftover items from an earlier run are cleared so the new list fully replaces them.
            if (DownloadQueue.getInstance().hasDownloads()) {
                Timber.w("downloads already queued?! clearing state...");
                DownloadQueue.getInstance().clearState();
            }

            ArrayList<DownloadItem> downloads = new ArrayList<>();
            long totalBytes = 0L;

            for (DownloadItem item : items) {
                String assetPath = AppUtils.getImageUrl(item.fileName);
                // Stored items carry the path from getImageUrl rather than the raw filename.
                downloads.add(new DownloadItem(assetPath, item.fileSize));

                // Unknown sizes are left out of the total: sizes 100, 0 and 250 give 350.
                if (item.fileSize > 0) {
                    totalBytes += item.fileSize;
                }
            }

            DownloadQueue.getInstance().items = downloads;
            DownloadQueue.getInstance().totalSize = totalBytes;
            // An empty queue is marked completed at once.
            DownloadQueue.getInstance().completed = downloads.size() == 0;
            activity.onDownloadQueueReady();
        }
    }
}

}
