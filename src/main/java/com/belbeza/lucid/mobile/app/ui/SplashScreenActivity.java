/*
 * Shows a splash image chosen for phone or tablet and, after 5.5 seconds, moves on to a screen
 * picked by feature flags, then finishes. A java.util.Timer fires on a background thread, sets
 * timerElapsed and posts navigateNext to the UI thread. navigateNext does nothing until that flag
 * is set, or once the activity is finishing. The order after that is disclaimer, intro action,
 * welcome page, then the main screen.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import app.core.FeatureFlags;
import app.ui.base.BaseActivity;
import app.ui.callbacks.SplashSkipListener;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.disclaimer.DisclaimerActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class SplashScreenActivity extends BaseActivity {

    @BindView(R.id.image_view)
    public ImageView mImageView;

    public Timer timer;
    public boolean timerElapsed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Binds against the decor view, which holds the inflated content, so setContentView must
        // come first.
        ButterKnife.bind(this, getWindow().getDecorView());

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        // Always divides the long side by the short side, so the value is at least 1 in either
        // orientation. For example, 1920x1080 gives 1.78 and the phone image, while 2048x1536
        // gives 1.33 and the tablet image.
        float ratio = (h > w) ? ((float)h / (float)w) : ((float)w / (float)h);

        // a screen closer to square gets the tablet image
        if (ratio < 1.5) {
            mImageView.setImageResource(R.drawable.splash_tablet);

        } else {
            mImageView.setImageResource(R.drawable.splash_phone);
        }

        mImageView.setClickable(true);
        mImageView.setOnClickListener(new SplashSkipListener(this));

        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Written on the timer thread and read in navigateNext on the UI thread, after
                // runOnUiThread hands the call over.
                timerElapsed = true;
                runOnUiThread(SplashScreenActivity.this::navigateNext);
            }

        }, 5500L);
    }

    @Override
    public void onDestroy() {
        // A screen destroyed before the timer fires (turned, say) does not navigate.
        this.timer.cancel();
        super.onDestroy();
    }

    public final void navigateNext() {
        if (this.isFinishing()) {
            return;
        }

        // Calls made before the timer fires return here, so an early call cannot leave the splash
        // before 5.5 seconds.
        if (!this.timerElapsed) {
            return;
        }

        // A set intro flag with a blank action name skips the welcome check and falls through to
        // the main screen. The finally block closes this activity on every path past the guards.
        try {
            if (FeatureFlags.getFlag(R.bool.has_disclaimer)) {
                Intent intent = new Intent(this, DisclaimerActivity.class);
                this.startActivity(intent);

                this.overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
                return;

            } else if (FeatureFlags.hasIntroPage()) {
                String actionName = FeatureFlags.getIntroActionName();
                if (AppUtils.isNotBlank(actionName)) {
                    Timber.d("showing introPage with actionName: %s", actionName);
                    Intent intent = new Intent();
                    intent.setAction(actionName);
                    intent.putExtra("_on_start", true);
                    this.startActivity(intent);

                    this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                    return;
                }
            } else if (FeatureFlags.hasWelcomePage()) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                intent.putExtra("_content_path", getString(R.string.welcome_path));
                intent.putExtra("_init_on_start", true);

                this.startActivity(intent);
                this.overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);

                return;
            }

            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("_init_on_start", true);
            intent.putExtra("_welcome_on_start", false);
            intent.putExtra("_on_start", true);

            this.startActivity(intent);

            this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);

        } finally {
            this.finish();
        }
    }
}
