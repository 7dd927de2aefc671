/*
 * BooleanCallback that restarts the main activity's key whenever a result arrives.
 */
package app.ui.callbacks;

import com.belbeza.lucid.mobile.app.ui.MainActivity;

import app.ui.listeners.BooleanCallback;

public final class MainActivityListener implements BooleanCallback {

    public final MainActivity activity;

    public MainActivityListener(final MainActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onResult(boolean onResume) {

        // The onResume flag is ignored, so both true and false restart.
        this.activity.restartKey();
    }
}
