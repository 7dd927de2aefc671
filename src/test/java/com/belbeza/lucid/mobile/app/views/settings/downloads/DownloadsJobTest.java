/*
 * Exercises the Downloads settings screen against the image files under SERVED. The images the key
 * lacks are counted, confirmed in a dialog and then fetched by DownloadService, whose progress is
 * followed through the notifications that RecordingNotificationManager records. The tests cover a
 * complete run, a run that pauses on mobile data until the cellular option is turned on,
 * cancelling from the notification, checking existing files and free space before queueing, and
 * deleting saved images. Each test first resets the app's static singletons and registers disk
 * space for the images folder. The service is built by hand from the intent the app tried to
 * start, and waitFor polls while settling the app because the service works on its own threads.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import static com.belbeza.lucid.mobile.app.views.settings.SettingsJobTest.row;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import androidx.fragment.app.DialogFragment;
import app.AppHost;
import app.snackbar.NetworkHelper;
import app.snackbar.PreferenceNotifier;
import app.ui.downloads.queue.DownloadQueue;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * J51-J53 from the Downloads screen: the images the app lacks fetched from the media server
 * stand-in (stubs/MediaServer.java on 127.0.0.1:8765, serving e2_1.png and e2_2.png), cancel,
 * the mobile-data toggle, and deleting the saved images.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingNotificationManager.class)
public class DownloadsJobTest {

    /**
     * Directory of the files the server serves. Downloaded files are compared with these byte for
     * byte, and e2_1.png is copied from here as a known-good file.
     */
    static final String SERVED = "target/placeholders/stubs/media/main/images/";
    /**
     * Failure message for the download count checks, so that a failed run names the server that
     * has to be running.
     */
    static final String STAND_IN = "fetched from the stand-in (java stubs/MediaServer.java target/placeholders/stubs/media 8765)";

    /**
     * Base folder in the app's private downloads directory. The images are stored in an "images"
     * subfolder below it, so the paths read images/images/<name>.
     */
    File images;

    @Before
    public void host() {
        // the app's singletons are statics: they would keep the previous test's app
        PreferenceNotifier.instance = null;
        NetworkHelper.instance = null;
        DownloadQueue.instance = null;
        RecordingNotificationManager.posted.clear();
        images = new File(AppHost.app().getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE), "images");
        // Registered for this path before any screen opens, because the app's free-space check
        // reads these counts when the download row is tapped.
        ShadowStatFs.registerStats(images, 100000, 50000, 50000);   // about 195 MB free
    }

    @Test
    public void missingImagesQueuedConfirmedAndFetched() throws Exception {
        wifi(true);
        DownloadsActivity downloads = openDownloads();
        ServiceController<DownloadService> service = confirmDownload(downloads, "Download 2 images?");

        // Twenty seconds allows for two real network fetches. The title is polled because the
        // service updates it from its own threads.
        assertTrue(waitFor(() -> title().equals("Download complete"), 20));
        assertEquals(STAND_IN, "2 downloaded, 0 failed", text());
        // One of the recorded progress notifications must have a maximum of 2, one step per image.
        // Only the recording shadow makes earlier notifications visible.
        assertTrue(posted().stream().anyMatch(n -> "Downloading images".equals(n.extras.getString(Notification.EXTRA_TITLE))
                && n.extras.getInt(Notification.EXTRA_PROGRESS_MAX) == 2));
        // the files the stand-in serves, byte for byte, where the app looks for them
        for (String name : new String[] {"e2_1.png", "e2_2.png"}) {
            // The saved copy must match the served file exactly, at the path the app reads images
            // from.
            assertArrayEquals(Files.readAllBytes(Paths.get(SERVED + name)), Files.readAllBytes(new File(images, "images/" + name).toPath()));
        }
        // The service must stop itself after the queue is done. This is checked before destroy so
        // that the test is not what ends it.
        assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 10));   // the service ends itself
        // isProcessed() reports false once the run has ended.
        assertFalse(DownloadQueue.getInstance().isProcessed());
        service.destroy();

        // a second run finds nothing left to fetch
        row(downloads.mRecyclerView, "downloads_download_images").performClick();
        AppHost.settle();
        MaterialDialog done = (MaterialDialog) dialog(downloads, "_error_dialog");
        assertEquals("All images have been downloaded.", message(done));
    }

    @Test
    public void withoutWifiItWaitsUntilMobileDataIsAllowed() throws Exception {
        wifi(false);
        DownloadsActivity downloads = openDownloads();
        ServiceController<DownloadService> service = confirmDownload(downloads, "Download 2 images?");

        // Without wifi and with cellular not yet allowed, the run reaches the paused state instead
        // of fetching.
        assertTrue(waitFor(() -> title().equals("Download paused"), 10));
        // Waiting a second and reading the title again shows that the pause holds and is not a
        // passing state.
        Thread.sleep(1000);
        assertEquals("Download paused", title());
        // Nothing was written while paused; not even the images folder exists.
        assertFalse(new File(images, "images").exists());

        // Turning cellular on is enough for the paused run to continue; no second tap on download
        // is needed.
        row(downloads.mRecyclerView, "downloads_download_using_cellular").performClick();
        AppHost.settle();
        // The flag is read through the notifier's preferences, the same store the service is
        // expected to check.
        assertTrue(PreferenceNotifier.getInstance().preferences.getBoolean("downloads_download_using_cellular", false));
        assertTrue(waitFor(() -> title().equals("Download complete"), 20));
        assertEquals(STAND_IN, "2 downloaded, 0 failed", text());
        assertEquals(2, new File(images, "images").list().length);
        service.destroy();
    }

    @Test
    public void cancelFromTheNotificationStopsTheRun() throws Exception {
        // Wifi is off so the run pauses and stays paused, which leaves a notification with a
        // Cancel action to press.
        wifi(false);
        DownloadsActivity downloads = openDownloads();
        ServiceController<DownloadService> service = confirmDownload(downloads, "Download 2 images?");
        assertTrue(waitFor(() -> title().equals("Download paused"), 10));

        Notification paused = latest();
        assertEquals("Cancel", paused.actions[0].title.toString());
        // Sending the action's PendingIntent delivers cancel just as a tap on the notification
        // would.
        paused.actions[0].actionIntent.send();
        assertTrue(waitFor(() -> title().equals("Download cancelled"), 10));
        assertEquals("0 downloaded, 0 failed", text());
        // The service's own cancelled flag confirms that the cancel reached the running service.
        assertTrue(service.get().cancelled);
        assertTrue(waitFor(() -> shadowOf(service.get()).isStoppedBySelf(), 10));   // the service ends itself
        assertFalse(DownloadQueue.getInstance().isProcessed());
        assertFalse(new File(images, "images").exists());
        service.destroy();
    }

    @Test
    public void queueKeepsGoodFilesRequeuesBadOnesAndChecksFreeSpace() throws Exception {
        // a right-sized e2_1.png stays; a truncated e2_2.png is deleted and queued again
        new File(images, "images").mkdirs();
        Files.copy(Paths.get(SERVED + "e2_1.png"), new File(images, "images/e2_1.png").toPath());
        Files.write(new File(images, "images/e2_2.png").toPath(), new byte[10]);
        // Zero free blocks make the space check fail after the files have already been checked.
        ShadowStatFs.registerStats(images, 100, 0, 0);              // no free space
        DownloadsActivity downloads = openDownloads();
        row(downloads.mRecyclerView, "downloads_download_images").performClick();
        assertTrue(waitFor(() -> downloads.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null, 10));
        MaterialDialog full = (MaterialDialog) dialog(downloads, "confirm_dialog");
        assertEquals("There is not enough free space to download the images.", message(full));
        // The files are checked before the space check: the bad file is already gone when the
        // full-disk dialog appears.
        assertFalse(new File(images, "images/e2_2.png").exists());
        assertTrue(new File(images, "images/e2_1.png").exists());

        ShadowStatFs.registerStats(images, 100000, 50000, 50000);   // space made; Retry checks again
        // The positive button of the full-disk dialog retries; with the new stats, the check
        // passes and the confirmation follows.
        full.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        MaterialDialog confirm = (MaterialDialog) dialog(downloads, "confirm_dialog");
        assertEquals("Download 1 images?", message(confirm));
        assertEquals(1, DownloadQueue.getInstance().items.size());
        assertEquals("images/e2_2.png", DownloadQueue.getInstance().items.get(0).url);
        // totalSize covers only the queued e2_2.png, the one file left to fetch.
        assertEquals(780, DownloadQueue.getInstance().totalSize);
        // No service is started until the user confirms the dialog.
        assertTrue(shadowOf(AppHost.app()).getNextStartedService() == null);
    }

    @Test
    public void savedImagesCountedAndDeletedAfterConfirm() throws Exception {
        DownloadsActivity downloads = openDownloads();
        row(downloads.mRecyclerView, "downloads_delete_saved_images").performClick();
        AppHost.settle();
        MaterialDialog none = (MaterialDialog) dialog(downloads, "_error_dialog");
        assertEquals("No saved images were found.", message(none));
        none.dismiss();

        // what an earlier download left: two images
        new File(images, "images").mkdirs();
        // Two files of 780 bytes make 1560 bytes, which rounds to 0.00 MB in the confirmation.
        Files.write(new File(images, "images/e2_1.png").toPath(), new byte[780]);
        Files.write(new File(images, "images/e2_2.png").toPath(), new byte[780]);
        row(downloads.mRecyclerView, "downloads_delete_saved_images").performClick();
        assertTrue(waitFor(() -> downloads.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null, 10));
        MaterialDialog confirm = (MaterialDialog) dialog(downloads, "confirm_dialog");
        assertEquals("Delete 2 saved images (0.00 MB)?", message(confirm));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion runs in the background, so the test polls until the base folder is empty, the
        // images subfolder included.
        assertTrue(waitFor(() -> images.list().length == 0, 10));
    }

    // ---- the user's steps ----

    static DownloadsActivity openDownloads() throws Exception {
        // Reaches Downloads the way a user does: drawer, Settings, then the Downloads group row,
        // which starts DownloadsActivity.
        MainActivity main = AppHost.startMain();
        AppHost.drawer(main, "settings");                           // the Downloads row of Settings
        SettingsActivity settings = (SettingsActivity) AppHost.startNext();
        row(settings.mRecyclerView, "group_downloads").performClick();
        return (DownloadsActivity) AppHost.startNext();
    }

    /** Taps "Download images", confirms the count, and starts the service with the intent the app sent. */
    static ServiceController<DownloadService> confirmDownload(DownloadsActivity downloads, String message) throws Exception {
        // The count runs in the background, so the test polls for the confirm dialog; the progress
        // dialog must be gone by then, which shows the count has finished.
        row(downloads.mRecyclerView, "downloads_download_images").performClick();
        assertTrue(waitFor(() -> downloads.getSupportFragmentManager().findFragmentByTag("confirm_dialog") != null, 10));
        assertTrue(downloads.getSupportFragmentManager().findFragmentByTag("progress_dialog") == null);
        MaterialDialog confirm = (MaterialDialog) dialog(downloads, "confirm_dialog");
        assertEquals(message, message(confirm));
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        // Robolectric only records started services, so the intent the app sent is taken and
        // checked that it targets DownloadService.
        Intent sent = shadowOf(AppHost.app()).getNextStartedService();
        assertNotNull(sent);
        assertEquals(DownloadService.class.getName(), sent.getComponent().getClassName());
        // The service is created from the recorded intent so it receives the app's own extras.
        // startCommand uses flags 0 and start id 1.
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, sent);
        service.create().startCommand(0, 1);
        return service;
    }

    /**
     * Returns the dialog of the fragment with the given tag, failing with the tag in the message
     * if it is not showing.
     */
    static android.app.Dialog dialog(DownloadsActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        return fragment.getDialog();
    }

    /** A dialog's message: its content, or the first line of its two-line view. */
    static String message(MaterialDialog dialog) {
        // Dialogs with a custom view show their text in text_view_1; other dialogs use the content
        // view.
        android.view.View custom = dialog.getCustomView();
        android.widget.TextView text = custom != null ? custom.findViewById(R.id.text_view_1) : dialog.getContentView();
        return text.getText().toString();
    }

    @SuppressWarnings("deprecation")
    static void wifi(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(detail, ConnectivityManager.TYPE_WIFI, 0, true, state);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(connected ? wifi : mobile);
    }

    // ---- the notifications the service posted (id 1) ----

    static List<Notification> posted() {
        // The list is locked while it is copied, because the service threads may add to it
        // meanwhile. A synchronized list needs this lock for iteration.
        synchronized (RecordingNotificationManager.posted) {
            return RecordingNotificationManager.posted.stream().collect(Collectors.toList());
        }
    }

    static Notification latest() {
        List<Notification> all = posted();
        // Returns null when nothing has been posted; title() turns that into an empty string so
        // that polling can start before the first notification.
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    static String title() {
        Notification n = latest();
        // String.valueOf is used because the title extra is a CharSequence.
        return n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text() {
        // Reads the text of the latest notification. It is only called after a waitFor has seen a
        // title, so a notification exists by then.
        return String.valueOf(latest().extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Waits for the service's threads (and the app's tasks), running the main looper meanwhile. */
    static boolean waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Polls until the deadline, settling the app on every pass so that main-thread work queued
        // by the service runs. On timeout it returns false, which makes the caller's assertTrue
        // fail.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            AppHost.settle();
            if (condition.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }
}
