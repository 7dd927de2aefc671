/*
 * Shadows NotificationManager for DownloadsJobTest through its @Config. It records every posted
 * notification in order and then passes it on to Robolectric's own handling, so the tests can look
 * back at earlier progress notifications as well as read the latest state.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import android.app.Notification;
import android.app.NotificationManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNotificationManager;

/** Robolectric's notification manager keeps only the latest notification per id; this also keeps the earlier ones. */
@Implements(NotificationManager.class)
public class RecordingNotificationManager extends ShadowNotificationManager {

    /**
     * Static and synchronized because the download service posts from its own threads. It outlives
     * each test, so DownloadsJobTest clears it before every test.
     */
    public static final List<Notification> posted = Collections.synchronizedList(new ArrayList<>());

    @Implementation
    @Override
    protected void notify(String tag, int id, Notification notification) {
        // Recorded before calling super, so every post is kept even though the parent keeps only
        // the latest one per id.
        posted.add(notification);
        super.notify(tag, id, notification);
    }
}
