/*
 * Click handler that skips the splash wait: it cancels a running timer, marks it elapsed, then
 * moves on via navigateNext.
 */
package app.ui.callbacks;

import android.view.View;

import com.belbeza.lucid.mobile.app.ui.SplashScreenActivity;

public final class SplashSkipListener implements View.OnClickListener {

    public final SplashScreenActivity activity;

    public SplashSkipListener(final SplashScreenActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        if (this.activity.timer != null) {

            this.activity.timer.cancel();
            // timerElapsed is set only when a timer existed; navigateNext runs in both cases.
            this.activity.timerElapsed = true;
        }

        this.activity.navigateNext();
    }
}
