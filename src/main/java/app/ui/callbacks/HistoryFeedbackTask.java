/*
 * Runnable that shows a result message as a snackbar on HistoryActivity's snackbarView, built and
 * shown through SnackbarHelper, with the success flag choosing how long it stays.
 */
package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import com.google.android.material.snackbar.Snackbar;

import app.snackbar.SnackbarHelper;

public class HistoryFeedbackTask implements Runnable {

    public final HistoryActivity activity;

    public final boolean success;

    public final String message;

    public HistoryFeedbackTask(final HistoryActivity activity,
                               final boolean success,
                               final String message) {

        this.activity = activity;
        this.success = success;
        this.message = message;
    }

    @Override
    public void run() {

        // A false success flag only shortens the display; the message text is shown unchanged
        // either way.
        int duration = this.success ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT;
        SnackbarHelper.show(SnackbarHelper.make(this.activity.snackbarView,
                this.message, duration));
    }
}
