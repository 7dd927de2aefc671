/*
 * Follows the app from the launcher intent through each start screen to the main screen, and tests
 * how the splash screen picks its image and moves on. Each screen is advanced by the action a user
 * would take, and AppHost.startNext brings up whatever activity the previous one started. The
 * splash's timed step is posted to the main looper, so after the real wait nothing starts until
 * that looper runs. The last test finishes or recreates start screens before their delays end and
 * checks that the next screen then starts never, or exactly once.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import java.time.Duration;
import app.AppHost;
import app.core.MainApplication;
import app.ui.webview.WebViewFragment;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.lucid.mobile.app.views.disclaimer.DisclaimerActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroHomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** J01 launch order by the shipped flags, and J02 the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

    /** J01: launcher -> InitActivity -> splash -> disclaimer -> intro home -> (start) welcome -> MainActivity. */
    @Test
    public void launchOrderFollowsTheFlags() throws Exception {
        // The launch intent is resolved from the package's launcher entry, so this checks that
        // InitActivity is what the launcher opens.
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        Activity init = AppHost.start(launch);
        assertTrue(init instanceof InitActivity);
        assertTrue("InitActivity leaves after starting the next screen", init.isFinishing());

        SplashScreenActivity splash = (SplashScreenActivity) AppHost.startNext();
        splash.mImageView.performClick();
        DisclaimerActivity disclaimer = (DisclaimerActivity) AppHost.startNext();

        AppHost.click(disclaimer, R.id.continue_button);
        IntroHomeActivity intro = (IntroHomeActivity) AppHost.startNext();
        // By the time the intro is shown, the application has chosen the key named "main".
        assertEquals("main", MainApplication.getInstance().getKeyName());

        WebView page = ((WebViewFragment) intro.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).webView;
        // The intro page's "action:startKey" link initialises the key's engine before the welcome
        // screen is shown.
        AppHost.followLink(page, "action:startKey");
        WelcomeActivity welcome = (WelcomeActivity) AppHost.startNext();
        assertTrue("the key's engine is initialised", MainApplication.getInstance().getPlayerKey().initialized);
        AppHost.click(welcome, R.id.continue_button);
        MainActivity main = (MainActivity) AppHost.startNext();
        // The main screen's pager holds three pages.
        assertEquals(3, main.viewPager.getAdapter().getCount());
    }

    /** J02: the image by screen ratio; a tap goes on at once, the timer goes on by itself, on the main thread. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void splashGoesOnByTapOrByTimer() throws Exception {
        SplashScreenActivity phone = (SplashScreenActivity) AppHost.start(new Intent(AppHost.app(), SplashScreenActivity.class));
        // A 411 by 891 dp screen gets the phone image; later a 1024 by 768 dp screen gets the
        // tablet image.
        assertEquals(R.drawable.splash_phone, shadowOf(phone.mImageView.getDrawable()).getCreatedFromResId());
        phone.mImageView.performClick();
        assertEquals(DisclaimerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(phone.isFinishing());

        RuntimeEnvironment.setQualifiers("w1024dp-h768dp");
        SplashScreenActivity tablet = (SplashScreenActivity) AppHost.start(new Intent(AppHost.app(), SplashScreenActivity.class));
        assertEquals(R.drawable.splash_tablet, shadowOf(tablet.mImageView.getDrawable()).getCreatedFromResId());
        // The real sleep runs past the timer, but the posted step waits until the main looper is
        // idled below.
        Thread.sleep(6500);
        // the timer has fired, but the screen changes only when the main thread runs
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DisclaimerActivity.class.getName(), AppHost.nextStarted().getComponent().getClassName());
        assertTrue(tablet.isFinishing());
    }

    /** J01, J02: a start screen left or turned before its delay opens the next screen not at all, or once. */
    @Test
    public void leavingOrTurningBeforeTheDelay() throws Exception {
        Intent launch = AppHost.app().getPackageManager().getLaunchIntentForPackage(AppHost.app().getPackageName());
        org.robolectric.android.controller.ActivityController<InitActivity> left = Robolectric.buildActivity(InitActivity.class, launch).setup();
        // InitActivity is finished and destroyed before its delay, so its pending start must be
        // dropped: idling the looper for two seconds starts nothing.
        left.get().finish(); // back
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // Recreating during the delay must not start the splash twice: exactly one start is
        // recorded, and the following read is null.
        Robolectric.buildActivity(InitActivity.class, launch).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());

        // The same holds for the splash: recreated before its timer fires, it still starts the
        // disclaimer only once.
        Robolectric.buildActivity(SplashScreenActivity.class).setup().recreate();
        Thread.sleep(6500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DisclaimerActivity.class.getName(), shadowOf(AppHost.app()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }
}
