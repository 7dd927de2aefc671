/*
 * Opens the settings screen when FeatureFlags.isSettingsEnabled is true, with no extras and no
 * per-key check. perform returns whether the screen was started.
 */
package app.core.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.settings.SettingsActivity;

import app.core.FeatureFlags;
import app.util.AppUtils;

public class SettingsAction extends AsyncAction<Boolean> {

    public SettingsAction(Context context) {
        super(context);
    }

    @Override
    public Boolean perform() {

        if (FeatureFlags.isSettingsEnabled()) {
            Intent intent = new Intent(context, SettingsActivity.class);
            AppUtils.startDelayed(context, intent);
            return true;
        } else {
            return false;
        }
    }
}
