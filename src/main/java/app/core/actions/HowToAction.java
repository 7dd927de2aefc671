/*
 * Opens the how-to page in IntroContentActivity when both the enable_how_to resource flag and the
 * selected key's enableHowTo allow it. perform runs on AsyncAction's background thread and returns
 * whether the screen was started. The page gets the title_howto title, a content path and back
 * navigation.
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

public class HowToAction extends AsyncAction<Boolean> {

    public String contentPath;

    public HowToAction(Context context) {
        super(context);
    }

    @Override
    public Boolean perform() {
        final MainApplication app = MainApplication.getInstance();
        boolean enabled = FeatureFlags.getFlag(R.bool.enable_how_to) && app.getSelectedKey().enableHowTo;
        if (!enabled) {
            return false;
        } else {

            contentPath = MainApplication.getInstance().getSelectedKey().howToPath;
            // A blank howToPath on the key falls back to the how_to_path string resource, so keys
            // without their own page use the app default.
            if (AppUtils.isBlank(contentPath)) {
                contentPath = AppUtils.getStringFromContext(context, R.string.how_to_path);
            }

            Intent intent = new Intent(context, IntroContentActivity.class);
            intent.putExtra("_title", AppUtils.getStringFromContext(context, R.string.title_howto));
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
