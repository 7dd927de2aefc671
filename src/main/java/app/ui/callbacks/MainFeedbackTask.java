/*
 * Runnable that shows a message as a snackbar on MainActivity's snackbarView through
 * SnackbarHelper, with its duration derived from index.
 */
package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import com.google.android.material.snackbar.Snackbar;

import app.snackbar.SnackbarHelper;

public class MainFeedbackTask implements Runnable {

    public final MainActivity activity;

    public final int index;

    public final String message;

    public MainFeedbackTask(final MainActivity activity,
                            final int index,
                            final String message) {

        this.activity = activity;
        this.index = index;
        this.message = message;
    }

    @Override
    public void run() {

        // Only the sign of index picks the duration: 3 gives LENGTH_LONG, 0 gives LENGTH_SHORT and
        // -5 gives LENGTH_INDEFINITE.
        int duration = Snackbar.LENGTH_SHORT;
        if (this.index > 0) {

            duration = Snackbar.LENGTH_LONG;
        } else if (this.index < 0) {

            duration = Snackbar.LENGTH_INDEFINITE;
        }

        // With LENGTH_INDEFINITE the snackbar does not time out, so a negative index leaves it up
        // until it is dismissed or replaced.
        SnackbarHelper.show(SnackbarHelper.make(this.activity.snackbarView,
                this.message, duration));
    }
}
