/*
 * Opens the main activity from the welcome screen once a key has been applied. When the result is
 * false, the user stays on the welcome screen.
 */
package app.welcome;

import app.ui.listeners.BooleanCallback;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;

public class WelcomeListener implements BooleanCallback {

    public final WelcomeActivity activity;

    public WelcomeListener(WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean keyApplied) {
        if (keyApplied) {
            activity.openMainActivity();
        }
    }
}
