/*
 * Opens the about page in IntroContentActivity when both the enable_about resource flag and the
 * selected key's enableAbout allow it. perform runs on AsyncAction's background thread and returns
 * whether the screen was started. The content path passed along is the key's aboutPath or a
 * resource default, together with a title and back navigation.
 */
package app.core.actions;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.util.AppUtils;

public class AboutAction extends AsyncAction<Boolean> {

    public String contentPath;

    public AboutAction(Context context) {
        super(context);
    }

    @Override
    public Boolean perform() {
        final MainApplication app = MainApplication.getInstance();
        boolean enabled = FeatureFlags.getFlag(R.bool.enable_about) && app.getSelectedKey().enableAbout;
        if (!enabled) {
            return false;
        } else {

            contentPath = MainApplication.getInstance().getSelectedKey().aboutPath;
            // A blank key path falls back to the about_path string resource, so a key without its
            // own page uses the app-wide one.
            if (AppUtils.isBlank(contentPath)) {
                contentPath = AppUtils.getStringFromContext(context, R.string.about_path);
            }

            Intent intent = new Intent(context, IntroContentActivity.class);
            intent.putExtra("_title", AppUtils.getStringFromContext(context, R.string.about));
            intent.putExtra("_content_path", contentPath);
            intent.putExtra("_back_navigation", true);

            AppUtils.startDelayed(context, intent);

            return true;
        }
    }

    @Override
    public void onResult(Boolean result) {
        if (AppUtils.isAnalyticsEnabled()) {
            Bundle params = new Bundle();
            // contentPath is still null here when perform returned false before assigning it.
            params.putString("content_path", contentPath);
            MainApplication.getInstance().getUnsupported();
        }
    }
}
