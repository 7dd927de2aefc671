/*
 * Shows a fixed layout for 1.5 seconds, then starts one next screen chosen by feature flags and
 * finishes itself. The flags are checked in this order: splash screen, disclaimer, intro action,
 * welcome page. If none of them starts a screen, the main screen starts with its start-up extras.
 * The delayed start is posted on a handler that the activity owns, and onDestroy clears that
 * handler so a destroyed instance launches nothing.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import app.core.FeatureFlags;
import app.ui.base.BaseActivity;
import app.util.AppUtils;

import com.belbeza.lucid.mobile.app.views.disclaimer.DisclaimerActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import timber.log.Timber;

public class InitActivity extends BaseActivity {

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main thread's looper; onDestroy removes every callback on it.
     */
    public final Handler handler = new Handler();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);

        final Activity me = this;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The finally block finishes this activity even if a startActivity call throws, so
                // it is closed once the delay has run.
                try {
                    Intent intent;

                    // every path that has started its activity leaves this block
                    mainActivity:
                    {
                        if (FeatureFlags.getFlag(R.bool.has_splash_screen)) {
                            intent = new Intent(me, SplashScreenActivity.class);
                            me.startActivity(intent);
                            break mainActivity;

                        } else if (FeatureFlags.getFlag(R.bool.has_disclaimer)) {
                            intent = new Intent(me, DisclaimerActivity.class);
                            me.startActivity(intent);
                            break mainActivity;

                        } else if (FeatureFlags.hasIntroPage()) {
                            // If the intro flag is set but the action name is blank, no break runs
                            // and the if chain is left. Control then drops to the main-screen
                            // start below, and the welcome flag is never consulted.
                            String actionName = FeatureFlags.getIntroActionName();
                            if (AppUtils.isNotBlank(actionName)) {
                                Timber.d("showing intro using actionName: %s", actionName);
                                // This is an implicit intent: only the action is set, so the
                                // system resolves whichever activity declares that action.
                                intent = new Intent();
                                intent.setAction(actionName);
                                intent.putExtra("_on_start", true);
                                me.startActivity(intent);

                                break mainActivity;
                            }
                        } else if (FeatureFlags.hasWelcomePage()) {
                            intent = new Intent(me, WelcomeActivity.class);
                            intent.putExtra("_content_path", me.getString(R.string.welcome_path));
                            intent.putExtra("_init_on_start", true);


                            me.startActivity(intent);
                            break mainActivity;
                        }

                        intent = new Intent(me, MainActivity.class);
                        intent.putExtra("_init_on_start", true);
                        intent.putExtra("_welcome_on_start", false);
                        intent.putExtra("_on_start", true);


                        me.startActivity(intent);
                    }

                    // Runs once after whichever branch started an activity, giving every path the
                    // same fade transition.
                    me.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

                } finally {
                    me.finish();
                }
            }
        }, 1500L);
    }

    @Override
    public void onDestroy() {
        // Leaving (or turning) before the delay drops the pending start of the next screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
