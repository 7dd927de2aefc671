/*
 * Downloads a list of images inside a foreground IntentService. One producer thread feeds a
 * bounded queue, and ten consumer threads drain it with a shared OkHttp client. onHandleIntent
 * copies the items from DownloadQueue, resets the counters, calls checkConnectivity to start, then
 * polls isFinished every 200 ms. The success, failure and retry callbacks update shared counters
 * under the service's monitor and repost one progress notification. Connectivity broadcasts and
 * changes to the cellular preference rerun checkConnectivity, which pauses or resumes the
 * producer. A cancel broadcast sets a flag that isFinished treats as completion.
 */
package com.belbeza.lucid.mobile.app.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Process;
import android.text.format.DateUtils;

import app.core.MainApplication;
import app.ui.downloads.queue.DownloadQueue;
import app.downloads.model.DownloadItem;
import app.snackbar.NetworkHelper;
import app.snackbar.PreferenceNotifier;
import app.util.AppUtils;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.core.app.NotificationCompat;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Service to download images.
 */
public class DownloadService extends IntentService {

    /**
     * The producer and consumers compare with ==, so only this exact instance ends a consumer,
     * whatever its fields hold.
     */
    public static final DownloadItem POISON_PILL = new DownloadItem("", -1);

    public final OkHttpClient client;

    /**
     * Set when downloads start; it is used with downloadedBytes and totalBytes to estimate the
     * remaining time.
     */
    public long startTime;

    /**
     * Position in pendingItems of the next item to hand out. It only moves forward, so each
     * pending item is queued once before any retry is served.
     */
    public int nextIndex;
    public int successCount;
    /**
     * failureCount counts an item only once it is out of retries. The run is finished when
     * successCount plus failureCount reaches pendingCount.
     */
    public int failureCount;

    /**
     * Sum of the bytes written by successful downloads. totalBytes comes from
     * DownloadQueue.totalSize and scales the time estimate.
     */
    public long downloadedBytes;
    public long totalBytes;
    /**
     * The completed count shown in the last downloading notification, so a repost with no new
     * result is skipped; -1 forces the next post.
     */
    public int lastProgress;

    /**
     * started stays true after the first start, so later connectivity changes resume instead of
     * creating new executors. paused makes the producer idle, and cancelled makes isFinished
     * return true.
     */
    public boolean started;
    public boolean paused;
    public boolean cancelled;

    public String packageName;

    public ExecutorService producerExecutor;
    public ExecutorService consumerExecutor;

    /**
     * retryItems holds failed items still under the retry limit; they are served only after every
     * pending item has been handed out.
     */
    public List<DownloadItem> retryItems;
    public List<DownloadItem> pendingItems;
    /**
     * Bounded hand-off between the producer and the consumers, created in startDownloads.
     */
    public BlockingQueue<DownloadItem> queue;

    public ConnectivityReceiver connectivityReceiver;
    public BroadcastReceiver cancelReceiver;
    public PreferenceListener preferenceListener;

    /**
     * A single client built here serves every consumer thread, so all downloads share these
     * timeouts.
     */
    public DownloadService() {
        super("LucidDownloadService");

        // connect, read and write timeouts
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.readTimeout(30L, unit);
        builder.writeTimeout(15L, unit);
        client = new OkHttpClient(builder);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Each null check keeps its receiver or listener from being registered twice.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver();

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

            registerNotExported(connectivityReceiver, intentFilter);
        }

        if (cancelReceiver == null) {
            // The receiver only sets the flag. The producer sees it within about 200 ms and sends
            // the pill that stops the consumers, and the wait loop in onHandleIntent exits on its
            // next check. A consumer in the middle of a download finishes that item first.
            cancelReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) return;

                    String action = intent.getAction();
                    if (action.equals("lucidmobile.service.download.action.CANCEL")) {
                        Timber.i("cancelling downloads...");
                        cancelled = true;
                    }
                }
            };

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("lucidmobile.service.download.action.CANCEL");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            registerNotExported(cancelReceiver, intentFilter);
        }

        if (preferenceListener == null) {
            preferenceListener = new PreferenceListener();

            PreferenceNotifier notifier = PreferenceNotifier.getInstance();
            PreferenceListener listener = preferenceListener;
            Timber.d("registerListener, key: %s listener: %s", "downloads_download_using_cellular", listener);
            // The notifier's listener map is changed only under its own lock, and the list for a
            // key is created on first use.
            synchronized (notifier) {
                List<PreferenceNotifier.Listener> listeners = notifier.listeners.get("downloads_download_using_cellular");
                if (listeners == null) {
                    listeners = new ArrayList<>();
                    notifier.listeners.put("downloads_download_using_cellular", listeners);
                }
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onDestroy() {
        Timber.d("onDestroy...");
        super.onDestroy();

        // Each receiver is unregistered only if it was created, because unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered.
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
        }

        if (cancelReceiver != null) {
            unregisterReceiver(cancelReceiver);
        }

        if (preferenceListener != null) {
            PreferenceNotifier notifier = PreferenceNotifier.getInstance();
            PreferenceListener listener = preferenceListener;
            Timber.d("unregisterListener, listener: %s", listener);
            // The listener is removed from the list of every key, not only from the cellular
            // preference key.
            synchronized (notifier) {
                for (String key : notifier.listeners.keySet()) {
                    List<PreferenceNotifier.Listener> listeners = notifier.listeners.get(key);
                    if (listeners != null && listeners.contains(listener)) {
                        listeners.remove(listener);
                    }
                }
            }
        }
    }

    @Override
    public void onHandleIntent(Intent intent) {
        if ((intent == null) || !intent.getAction().equals("lucidmobile.service.download.action.DOWNLOAD")) {
            return;
        }

        // Nothing starts, and no foreground notification is posted, when DownloadQueue holds no
        // data.
        if (!DownloadQueue.getInstance().hasData()) {
            Timber.w("download data not found...");
            return;
        }

        packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);

        // On Android O and later the channel is deleted and created again on every run, so the
        // silent settings below take effect even if an older channel with the same id exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // create the notification channel
            final String channelId = channelId();

            final String name = "BaseImage Downloads";
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager.getNotificationChannel(channelId) != null) {
                notificationManager.deleteNotificationChannel(channelId);
            }

            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription("BaseImage download progress");
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);

            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getAppContext(), channelId());
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_file_download_white_24dp);
        builder.setPriority(0);
        builder.setCategory(Notification.CATEGORY_SERVICE);

        // Id 1 is reused by postProgressNotification, so each progress update replaces this
        // foreground notification.
        startForeground(1, builder.build());

        Timber.d("download...");

        // The items are copied so that the run works on its own list. The shared queue is cleared
        // in the finally block whether the run completes, is cancelled or is interrupted.
        pendingItems = new ArrayList<>(DownloadQueue.getInstance().items);
        retryItems = new ArrayList<>();

        totalBytes = DownloadQueue.getInstance().totalSize;

        try {
            // resetState must run before checkConnectivity, which reads started and may start the
            // threads.
            resetState();
            checkConnectivity();

            // The IntentService worker thread only waits here until every item has a final result
            // or the run is cancelled; the downloading itself runs on the executors.
            while (!isFinished()) {
                Thread.sleep(200);
            }

            onFinished();
        } catch (InterruptedException ex) {
            Timber.e(ex);
        } finally {
            DownloadQueue.getInstance().clear();
        }
    }

    /**
     * Synchronized with the two result callbacks, so retryItems never changes while an item is
     * being taken. Pending items come first in order, then retries in the order they failed. It
     * returns null when everything has been handed out and no retry is waiting, for example while
     * the last downloads are still running; the producer then sleeps and asks again.
     */
    public synchronized DownloadItem nextItem() {
        DownloadItem item = null;

        int total = pendingCount();
        if (nextIndex < total) {
            item = pendingItems.get(nextIndex++);

            Timber.d("next: %s", item.url);
        } else if (retryItems.size() > 0) {
            item = retryItems.remove(0);
            item.retries++;

            Timber.d("retry: %s", item.url);
        }

        return item;
    }

    /**
     * Without the cellular preference, only a connected Wi-Fi network counts, even if another
     * active network exists. The first connection starts the threads and later connections resume
     * them. Losing the network pauses the run unless it has already finished.
     */
    public final void checkConnectivity() {
        Timber.d("checkConnectivity...");

        NetworkInfo activeNetworkInfo = NetworkHelper.getInstance().connectivityManager.getActiveNetworkInfo();
        boolean connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        if (!PreferenceNotifier.getInstance().preferences.getBoolean("downloads_download_using_cellular", false)) {
            // only wifi may be used
            NetworkInfo wifiInfo = NetworkHelper.getInstance().connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            connected = wifiInfo != null && wifiInfo.isConnected();
        }

        if (connected) {
            if (!started) {
                startDownloads();
            } else {
                resumeDownloads();
            }
        } else {
            if (!isFinished()) {
                pauseDownloads();
            }
        }
    }

    /**
     * size is the byte count returned by writeFile. The notification is posted even if updating
     * the counters throws.
     */
    public synchronized void onDownloadSuccess(DownloadItem item, int size) {
        Timber.d("onDownloadSuccess: %s, bytes: %d", item.url, size);

        try {
            successCount++;
            downloadedBytes += size;
        } finally {
            postProgressNotification();
        }
    }

    public synchronized void onDownloadFailed(DownloadItem item) {
        Timber.w("onDownloadFailed: %s", item.url);

        try {
            // A failure with retries below 3 queues the item again, and nextItem raises retries
            // each time it serves a retry. An item starting at 0 therefore gets one first attempt
            // and three retries, four in all, before it counts as a failure.
            if (item.retries < 3) {
                retryItems.add(item);
            } else {
                failureCount++;
            }
        } finally {
            postProgressNotification();
        }
    }

    private void startDownloads() {
        Timber.d("startDownloads...");

        try {
            paused = false;
            started = true;

            startTime = System.currentTimeMillis();

            // A capacity of 10 keeps the producer at most ten items ahead, because put blocks when
            // the queue is full. All ten consumers take from this one queue, so up to ten
            // downloads run at once.
            queue = new ArrayBlockingQueue<>(10);
            producerExecutor = Executors.newSingleThreadExecutor(new PriorityThreadFactory());
            producerExecutor.submit(new DownloadProducer(0, queue));

            consumerExecutor = Executors.newFixedThreadPool(10, new PriorityThreadFactory());

            for (int i = 0; i < 10; i++) {
                consumerExecutor.submit(new DownloadConsumer(i, queue));
            }

        } finally {
            postProgressNotification();
        }
    }

    private void resumeDownloads() {
        paused = true;
        Timber.d("resumeDownloads...");

        try {
            paused = false;
            // The paused notification is replaced even when no item has finished since it.
            lastProgress = -1;
        } finally {
            postProgressNotification();
        }
    }

    /**
     * Only the flag changes. Downloads already in flight continue, and the producer stops handing
     * out items until the run resumes.
     */
    private void pauseDownloads() {
        Timber.d("pauseDownloads...");

        try {
            paused = true;
        } finally {
            postProgressNotification();
        }
    }

    /**
     * Clearing pendingItems drops pendingCount to 0, so isFinished stays true for the final
     * notification. shutdown lets running threads finish their work instead of interrupting them.
     */
    public void onFinished() {
        Timber.d("onFinished...");

        try {
            pendingItems.clear();
            retryItems.clear();

            if (producerExecutor != null) {
                producerExecutor.shutdown();
            }
            if (consumerExecutor != null) {
                consumerExecutor.shutdown();
            }
        } finally {
            postProgressNotification();
        }
    }

    public final void postProgressNotification() {
        Timber.v("postProgressNotification...");

        final int total = pendingCount();
        final int completed = successCount + failureCount;

        Timber.d("progress, total: %d, downloads: %d, failures: %d", total, successCount, failureCount);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(MainApplication.getAppContext(), channelId());
        builder.setSmallIcon(R.drawable.ic_file_download_white_24dp);
        builder.setPriority(0);
        builder.setCategory(Notification.CATEGORY_PROGRESS);

        // progress bar: maximum and current value
        if (isFinished()) {
            // A maximum of 0 removes the progress bar once the run is finished.
            builder.setProgress(0, 0, false);
        } else {
            builder.setProgress(total, completed, false);
        }

        if (isFinished()) {
            // A cancelled run and a completed run use the same text, which shows the counts of
            // successes and failures.
            builder.setContentTitle(getString(cancelled ? R.string.status_downloads_cancelled : R.string.status_downloads_complete));
            builder.setContentText(getString(R.string.notification_download_result, successCount, failureCount));
        } else if (paused) {
            Intent intent = new Intent("lucidmobile.service.download.action.CANCEL");
            // The receiver is registered as not exported, so the broadcast names this package.
            intent.setPackage(getPackageName());

            // The cancel action appears only while the run is paused.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 2001, intent, PendingIntent.FLAG_IMMUTABLE);

            builder.setContentTitle(getString(R.string.status_downloads_paused));
            builder.setContentText(getString(R.string.notification_waiting_for_network));
            builder.addAction(new NotificationCompat.Action(R.drawable.ic_stop_white_24dp, getString(R.string.button_cancel), pendingIntent));
        } else {
            // This returns before notify, so a downloading notification is posted again only when
            // the completed count changes.
            if (lastProgress == completed) return;
            lastProgress = completed;

            // Example: 25 completed out of 100 gives 25 percent.
            int progress = (int) ((completed / (float) total) * 100);

            String timeRemaining = "";
            // No estimate is made before the first success, because downloadedBytes would still be
            // 0.
            if (successCount > 0) {
                long elapsed = System.currentTimeMillis() - startTime;
                // The total time is projected from the share of bytes done. Example: 10,000 ms
                // elapsed with 2 MB of 10 MB downloaded projects 50,000 ms in all, which leaves
                // 40,000 ms, shown as 40 seconds.
                long ms = (long) (elapsed / (float) downloadedBytes * totalBytes) - elapsed;

                Resources resources = getResources();
                // The remaining time is shown in the largest unit it reaches: seconds under a
                // minute, minutes under an hour, hours under a day, and days otherwise, each cut
                // down to a whole number.
                if (ms < DateUtils.MINUTE_IN_MILLIS) {
                    int seconds = (int) ms / 1000;
                    timeRemaining = resources.getQuantityString(R.plurals.seconds_left, seconds, seconds);
                } else if (ms < DateUtils.HOUR_IN_MILLIS) {
                    int minutes = (int) ms / (60 * 1000);
                    timeRemaining = resources.getQuantityString(R.plurals.minutes_left, minutes, minutes);
                } else if (ms < DateUtils.DAY_IN_MILLIS) {
                    int hours = (int) ms / (60 * 60 * 1000);
                    timeRemaining = resources.getQuantityString(R.plurals.hours_left, hours, hours);
                } else {
                    int days = (int) ms / (60 * 60 * 24 * 1000);
                    timeRemaining = resources.getQuantityString(R.plurals.days_left, days, days);
                }
            }

            builder.setContentTitle(getString(R.string.status_downloading));
            builder.setContentText(getString(R.string.notification_time_remaining, timeRemaining, progress));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(1, builder.build());
    }

    /**
     * Cancellation counts as finished. Otherwise the run is finished when every pending item has a
     * final result, which is already true for an empty list.
     */
    public final boolean isFinished() {
        if (cancelled) return true;

        return (successCount + failureCount) >= pendingCount();
    }

    public final int pendingCount() {
        return (pendingItems != null) ? pendingItems.size() : 0;
    }

    /**
     * The channel id is the package name from the intent with ".channel_downloads" added, or a
     * fixed prefix when no package was given. Channel creation and every notification call this
     * method, so their ids match.
     */
    public final String channelId() {
        return ((packageName != null) ? packageName : "lucidmobile.service.notifications") + ".channel_downloads";
    }

    /**
     * Called at the start of each run so that counters and flags left by an earlier run on the
     * same instance do not carry over.
     */
    public final void resetState() {
        nextIndex = 0;
        successCount = 0;
        failureCount = 0;

        startTime = -1;
        downloadedBytes = 0;
        lastProgress = -1;

        started = false;
        paused = false;
        cancelled = false;
    }

    /**
     * A boolean resource chooses the target folder, and item.url is used as the path under it, so
     * any folders in the url become folders on disk. A non-success response code, or any
     * IOException including one from writeFile, counts as one failed attempt.
     */
    public void downloadFile(DownloadItem item) {
        Timber.d("downloadFile: %s", item.url);

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(AppUtils.getRemoteUrl(item.url));
        Request request = requestBuilder.build();

        try {
            Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                File file = getResources().getBoolean(R.bool.download_external_storage) ? AppUtils.getFileInDownloads(MainApplication.getAppContext(), "images") : AppUtils.getDownloadFile(MainApplication.getAppContext(), "images");

                onDownloadSuccess(item, writeFile(new File(file, item.url), response.body().bytes()));
            } else {
                Timber.e("Failure: %s, code: %d", response.request().url(), response.code());

                onDownloadFailed(item);
            }
        } catch (IOException ex) {
            Timber.e(ex, "Exception: %s", ex.getMessage());

            onDownloadFailed(item);
        }
    }

    /**
     * Returns the number of bytes written, which onDownloadSuccess adds to downloadedBytes.
     * Missing parent folders are created first, and write errors are logged and then rethrown so
     * that the caller records a failure.
     */
    public final int writeFile(File file, byte[] bytes)
            throws IOException {
        FileOutputStream fos = null;

        try {
            File parent = file.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }

            fos = new FileOutputStream(file);
            fos.write(bytes);

            return bytes.length;
        } catch (IOException ex) {
            Timber.e(ex, "Error writing image: %s", ex.getMessage());
            throw ex;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Android 14 needs an export flag on receivers registered at runtime. Both receivers here only
     * take the system's connectivity broadcasts and this app's own cancel broadcast.
     */
    public final void registerNotExported(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Creates the threads for the producer and the consumers.
     */
    public class PriorityThreadFactory
            implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r);
            thread.setPriority(Process.THREAD_PRIORITY_BACKGROUND);

            return thread;
        }
    }

    /**
     * Each consumer blocks on take until an item arrives and downloads items one at a time; an
     * interruption ends it.
     */
    public class DownloadConsumer
            implements Runnable {
        public final int index;

        public final BlockingQueue<DownloadItem> queue;

        public DownloadConsumer(int index, BlockingQueue<DownloadItem> queue) {
            this.index = index;
            this.queue = queue;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    DownloadItem item = queue.take();

                    if (item == POISON_PILL) {
                        // leave the pill for the other consumers
                        queue.add(POISON_PILL);

                        Timber.d("consumer[%d] terminating...", index);
                        break;
                    }

                    Timber.d("consumer[%d] next: %s", index, item.url);

                    downloadFile(item);
                } catch (InterruptedException ex) {
                    Timber.e(ex);
                    break;
                }
            }
        }
    }

    /**
     * The producer loops until the run is finished and then queues a single pill; each consumer
     * puts the pill back before it exits, so all ten stop. While paused, or while nextItem has
     * nothing to give, it sleeps 200 ms instead of spinning.
     */
    public class DownloadProducer
            implements Runnable {

        public final BlockingQueue<DownloadItem> queue;

        public DownloadProducer(int index, BlockingQueue<DownloadItem> queue) {
            this.queue = queue;
        }

        @Override
        public void run() {
            while (true) {
                try {
                    // The finished check comes first, so a cancel stops production even when items
                    // are still pending.
                    if (isFinished()) {
                        queue.put(POISON_PILL);
                        break;
                    }

                    if (!paused) {
                        DownloadItem item = nextItem();
                        if (item != null) {
                            Timber.d("producing: %s", item.url);
                            queue.put(item);
                            continue;
                        }
                    }

                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    Timber.e(ex);
                    break;
                }
            }
        }
    }

    /**
     * Runs checkConnectivity again on each live connectivity change.
     */
    public class ConnectivityReceiver
            extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Timber.d("onReceive: %s", intent);

            // The sticky broadcast delivered on registration is skipped: onHandleIntent checks
            // connectivity itself when the run starts.
            if ((intent != null) && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) && !isInitialStickyBroadcast()) {
                checkConnectivity();
            }
        }
    }

    /**
     * Registered under the cellular preference key in onCreate. It checks connectivity again, so
     * changing the preference pauses or resumes the run at once.
     */
    public class PreferenceListener
            implements PreferenceNotifier.Listener {

        /**
         * Called when a preference changes.
         */
        @Override
        public void onPreferenceChanged(String key) {
            Timber.d("onPreferenceChanged: %s", key);

            if ("downloads_download_using_cellular".equals(key)) {
                checkConnectivity();
            }
        }
    }
}
