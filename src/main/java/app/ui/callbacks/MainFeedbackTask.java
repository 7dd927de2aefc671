package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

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

        // Only the sign of index picks the duration code: 3 gives 0, 0 gives -1 and -5 gives -2.
        int duration = -1;
        if (this.index > 0) {

            duration = 0;
        } else if (this.index < 0) {

            duration = -2;
        }

        SnackbarHelper.show(SnackbarHelper.make(this.activity.snackbarView,
                this.message, duration));
    }
}
