/*
 * Once the callback allows opening, starts either the welcome screen or the main activity, always
 * through AppUtils.startDelayed. The welcome screen is chosen only when the welcome-page flag is
 * on and the application's welcomeShown field is false. Otherwise the main activity opens with the
 * same extras that StartMainCallback uses. A false result starts nothing.
 */
package app.intro.listeners;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.ui.listeners.BooleanCallback;
import app.core.FeatureFlags;
import app.core.MainApplication;
import app.util.AppUtils;

/**
 * Opens the welcome screen if it is enabled and has not been shown
 * this session, otherwise the main activity.
 */
public final class WelcomeOrMainCallback implements BooleanCallback {

    public final Context context;

    public WelcomeOrMainCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(boolean canOpen) {
        if (canOpen) {
            // The three branches below leave showWelcome true only for the case of the flag being
            // on and welcomeShown being false.
            boolean showWelcome;
            if (FeatureFlags.hasWelcomePage()) {
                // welcomeShown is only read here, never set. Until other code sets it, each call
                // keeps choosing the welcome screen.
                if (!MainApplication.getInstance().welcomeShown) {
                    showWelcome = true;
                } else {
                    timber.log.Timber.d("welcome_message has been shown this session");
                    showWelcome = false;
                }
            } else {
                showWelcome = false;
            }

            Intent intent;
            if (showWelcome) {
                // show the welcome screen
                intent = new Intent(context, WelcomeActivity.class);
                // The welcome activity gets its content path from a string resource and _on_start
                // set to false.
                intent.putExtra("_content_path", AppUtils.getStringById(R.string.welcome_path));
                intent.putExtra("_on_start", false);
            } else {
                intent = new Intent(context, MainActivity.class);
                intent.putExtra("_welcome_on_start", false);
                intent.putExtra("_on_start", true);
            }

            AppUtils.startDelayed(this.context, intent);
        }
    }
}
