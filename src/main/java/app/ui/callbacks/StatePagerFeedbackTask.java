/*
 * Runnable that shows a message as a snackbar on StatePagerActivity's snackbarLayout through
 * SnackbarHelper; success picks LENGTH_LONG and failure LENGTH_SHORT, and the message text is
 * shown as given.
 */
package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.StatePagerActivity;

import com.google.android.material.snackbar.Snackbar;

import app.snackbar.SnackbarHelper;

public class StatePagerFeedbackTask implements Runnable {

    public final StatePagerActivity activity;

    public final boolean success;

    public final String message;

    public StatePagerFeedbackTask(final StatePagerActivity activity,
                                  final boolean success,
                                  final String message) {

        this.activity = activity;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {

        int duration = this.success ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        // The snackbar is anchored to snackbarLayout, so it appears in whatever container the
        // activity assigned to that field.
        SnackbarHelper.show(SnackbarHelper.make(this.activity.snackbarLayout,
                this.message, duration));
    }
}
