/*
 * Opens the differences list when both the enable_differences resource flag and the selected key's
 * enableDifferences are true, and asks that screen to show help on start. perform returns whether
 * the screen was started. onResult ignores that value and only calls into the analytics hook when
 * analytics are on.
 */
package app.core.actions;

import android.content.Context;
import android.content.Intent;

import com.belbeza.lucid.mobile.app.ui.DifferencesListActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.util.AppUtils;

public class DifferencesAction extends AsyncAction<Boolean> {

    public DifferencesAction(Context context) {
        super(context);
    }

    @Override
    public Boolean perform() {
        final MainApplication app = MainApplication.getInstance();
        boolean enabled = FeatureFlags.getFlag(R.bool.enable_differences) && app.getSelectedKey().enableDifferences;
        if (!enabled) {
            return false;
        } else {
            Intent intent = new Intent(context, DifferencesListActivity.class);
            // The title is resolved with getStringById, not with the context-based helper that the
            // content-page actions use.
            intent.putExtra("_title", AppUtils.getStringById(R.string.differences));
            intent.putExtra("_help_on_start", true);
            AppUtils.startDelayed(context, intent);
            return true;
        }
    }

    @Override
    public void onResult(Boolean result) {
        if (AppUtils.isAnalyticsEnabled()) {
            MainApplication.getInstance().getUnsupported();
        }
    }
}
