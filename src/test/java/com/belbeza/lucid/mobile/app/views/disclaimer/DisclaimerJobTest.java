/*
 * Starts the splash screen, clicks its image to open the disclaimer, and checks the asset page and
 * title it loads. Continue must finish the disclaimer and start the intro by its action, with
 * _on_start set, and that intent must resolve to IntroHomeActivity.
 */
package com.belbeza.lucid.mobile.app.views.disclaimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.SplashScreenActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J03: the disclaimer page, and Continue going on to the intro home page. */
@RunWith(RobolectricTestRunner.class)
public class DisclaimerJobTest {

    @Test
    public void continueOpensTheIntro() throws Exception {
        SplashScreenActivity splash = (SplashScreenActivity) AppHost.start(new Intent(AppHost.app(), SplashScreenActivity.class));
        // The image click is what starts the disclaimer, taken from the started-activity queue.
        splash.mImageView.performClick();
        DisclaimerActivity disclaimer = (DisclaimerActivity) AppHost.startNext();
        assertEquals("file:///android_asset/intro/disclaimer.html", shadowOf(disclaimer.mWebView).getLastLoadedUrl());
        assertEquals("Disclaimer", disclaimer.getSupportActionBar().getTitle().toString());

        AppHost.click(disclaimer, R.id.continue_button);
        assertTrue(disclaimer.isFinishing());
        Intent next = AppHost.nextStarted();
        assertEquals(AppHost.app().getString(R.string.intro_action_name), next.getAction());
        // _on_start marks the intro as opened by the start sequence.
        assertTrue(next.getBooleanExtra("_on_start", false));
        assertTrue(AppHost.start(next) instanceof IntroHomeActivity);
    }
}
