/*
 * Runnable that loads a prepared HTML string into the DifferencesActivity's web_view when run,
 * using the asset URL of resources/ as base so relative links and images in the markup resolve
 * against bundled assets.
 */
package app.ui.callbacks;

import android.webkit.WebView;

import com.belbeza.lucid.mobile.app.ui.DifferencesActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.util.AppUtils;

public class DifferencesHtmlLoader implements Runnable {

    public final DifferencesActivity activity;

    public final String html;

    public DifferencesHtmlLoader(final DifferencesActivity activity,
                                 final String html) {

        this.activity = activity;
        this.html = html;
    }

    @Override
    public void run() {

        WebView view = this.activity.findViewById(R.id.web_view);
        view.loadDataWithBaseURL(AppUtils.toAssetUrl("resources/"), this.html,
                "text/html", "utf-8", null);
    }
}
