/*
 * Launches the main activity from the intro activity when the callback result allows it, and waits
 * for a result back.
 */
package app.intro.listeners;

import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

import app.ui.listeners.BooleanCallback;

public final class StartMainCallback implements BooleanCallback {

    public final IntroContentActivity activity;

    public StartMainCallback(IntroContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(boolean canOpen) {
        if (canOpen) {
            Intent intent = new Intent(activity, MainActivity.class);
            // Uses the same extras as the main-activity branch of WelcomeOrMainCallback.
            intent.putExtra("_welcome_on_start", false);
            intent.putExtra("_on_start", true);
            // Started directly for a result rather than through startDelayed. The intro activity
            // receives the outcome under request code 2000.
            activity.startActivityForResult(intent, 2000);
        }
    }
}
