/*
 * Walks the intro-to-welcome flow under Robolectric and checks that the welcome page appears only
 * the first time. A link followed in the intro's WebView opens WelcomeActivity on the bundled
 * welcome.html. Its Continue button starts MainActivity and finishes the welcome screen. A second
 * link, with a key suffix, then skips welcome and sets the application's key name. Last,
 * WelcomeActivity is started directly with the start-sequence extras, and Continue must set key
 * "main". The steps share one intro page and the MainApplication key name, so their order matters.
 */
package com.belbeza.lucid.mobile.app.views.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import app.AppHost;
import app.core.MainApplication;
import app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J04: the welcome page, shown once; Continue opens MainActivity, loading key "main" on the start path. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeJobTest {

    @Test
    public void welcomeShownOnceThenMain() throws Exception {
        IntroHomeActivity home = (IntroHomeActivity) AppHost.startIntro();
        WebView page = ((WebViewFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;

        AppHost.followLink(page, "action:startKey");
        WelcomeActivity welcome = (WelcomeActivity) AppHost.startNext();
        assertEquals("file:///android_asset/intro/welcome.html", shadowOf(welcome.mWebView).getLastLoadedUrl());
        AppHost.click(welcome, R.id.continue_button);
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // shown once: the next key started from the intro goes straight to the main screen
        AppHost.followLink(page, "action:startKey:pests");
        // This depends on the Continue above having run earlier in this same test, and the suffix
        // after "action:startKey:" is the key name checked next.
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertEquals("pests", MainApplication.getInstance().getKeyName());

        // as the start sequence opens it (_init_on_start), Continue loads key "main" first
        Intent start = new Intent(AppHost.app(), WelcomeActivity.class);
        start.putExtra("_content_path", AppHost.app().getString(R.string.welcome_path));
        start.putExtra("_init_on_start", true);
        WelcomeActivity first = (WelcomeActivity) AppHost.start(start);
        AppHost.click(first, R.id.continue_button);
        assertEquals(MainActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        // The key was "pests" just before, so "main" here can only have been set by this Continue.
        assertEquals("main", MainApplication.getInstance().getKeyName());
        assertTrue(first.isFinishing());
    }
}
