/*
 * Starts the intro home screen, accepts the downloads prompt, and checks that this opens the
 * downloads screen and stores hide_downloads_message. A second start must then show no prompt. On
 * that second start the test follows links from the home page. A content page opens
 * IntroContentActivity with the asset-relative path and the from-intro flag, and each action: link
 * starts the screen for that action, compared by simple class name.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import androidx.fragment.app.DialogFragment;
import app.AppHost;
import app.ui.webview.WebViewFragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J05: the intro home page; its downloads prompt, content links and action: links. */
@RunWith(RobolectricTestRunner.class)
public class IntroHomeJobTest {

    @Test
    public void introLinksAndDownloadsPrompt() throws Exception {
        IntroHomeActivity home = (IntroHomeActivity) AppHost.startIntro();
        // The first start must show the prompt. If it is absent, reading its dialog fails with a
        // NullPointerException.
        DialogFragment prompt = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("_confirm_dialog");
        ((MaterialDialog) prompt.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
        assertEquals("DownloadsActivity", simpleName(started()));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(AppHost.app()).getBoolean("hide_downloads_message", false));

        // answered once: the prompt is not shown again
        home = (IntroHomeActivity) AppHost.startIntro();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("_confirm_dialog"));
        WebView page = ((WebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;
        assertEquals("file:///android_asset/intro/home.html", org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());

        assertTrue(AppHost.followLink(page, "file:///android_asset/main/about.html"));
        Intent content = started();
        assertEquals(IntroContentActivity.class.getName(), content.getComponent().getClassName());
        // The extra is the link with the asset prefix removed, so the path is relative to the
        // asset folder.
        assertEquals("main/about.html", content.getStringExtra("_content_path"));
        assertTrue(content.getBooleanExtra("_from_intro", false));

        assertTrue(AppHost.followLink(page, "action:search"));
        assertEquals("SearchActivity", simpleName(started()));
        assertTrue(AppHost.followLink(page, "action:downloads"));
        assertEquals("DownloadsActivity", simpleName(started()));
        assertTrue(AppHost.followLink(page, "action:feedback"));
        assertEquals("FeedbackActivity", simpleName(started()));
        assertTrue(AppHost.followLink(page, "action:startKey"));
        assertEquals("WelcomeActivity", simpleName(started()));
    }

    /**
     * Fails with a clear message instead of a NullPointerException when no activity was started.
     */
    private static Intent started() throws InterruptedException {
        Intent intent = AppHost.nextStarted();
        if (intent == null) {
            throw new AssertionError("nothing was started");
        }
        return intent;
    }

    private static String simpleName(Intent intent) {
        // Keeps only what follows the last dot, so classes are compared without their packages. A
        // name with no dot is returned whole, since lastIndexOf gives -1.
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
