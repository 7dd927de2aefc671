/*
 * Opens the downloads screen when the enable_downloads resource flag is set. There is no per-key
 * check and no extras. It keeps AsyncAction's empty onResult, so the returned flag is not used
 * once the task finishes.
 */
package app.core.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.util.AppUtils;

public class DownloadsAction extends AsyncAction<Boolean> {

    public DownloadsAction(Context context) {
        super(context);
    }

    @Override
    public Boolean perform() {
        if (!FeatureFlags.getFlag(R.bool.enable_downloads)) {
            return false;
        } else {
            Intent intent = new Intent(context, DownloadsActivity.class);
            AppUtils.startDelayed(context, intent);
            return true;
        }
    }
}
