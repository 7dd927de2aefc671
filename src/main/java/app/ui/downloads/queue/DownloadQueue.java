/*
 * getInstance creates one shared queue lazily under the class lock, and the instance methods lock
 * on the queue itself. isProcessed, hasData and hasDownloads all make the same test, items !=
 * null, so a processed queue with an empty list still counts as having data and downloads. clear
 * puts all three fields back to their starting values, and clearState does the same.
 */
package app.ui.downloads.queue;

import app.downloads.model.DownloadItem;

import java.util.List;

/**
 * The images waiting to be downloaded, shared between DownloadQueueTask (which fills it),
 * DownloadsActivity (which confirms it) and DownloadService (which downloads it, then clears it).
 */
public class DownloadQueue {

    public static DownloadQueue instance;

    /**
     * Null until the queue has been processed.
     */
    public List<DownloadItem> items;

    /**
     * The sum of the known item sizes in bytes.
     */
    public long totalSize;

    /**
     * True when processing found nothing left to download.
     */
    public boolean completed;

    public static synchronized DownloadQueue getInstance() {
        if (instance == null) {
            instance = new DownloadQueue();
        }
        return instance;
    }

    public synchronized boolean isProcessed() {
        return items != null;
    }

    public synchronized boolean hasData() {
        return items != null;
    }

    public synchronized boolean hasDownloads() {
        return items != null;
    }

    public synchronized void clear() {
        items = null;
        totalSize = 0L;
        completed = false;
    }

    public synchronized void clearState() {
        clear();
    }
}
