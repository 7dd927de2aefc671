/*
 * Runnable that shows the given HTML in the fragment's web view. It hides the progress bar, then
 * loads the markup with the assets resources folder as its base URL, so relative links resolve
 * there.
 */
package app.why_discarded;

import android.view.View;

import app.util.AppUtils;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;

public class LoadHtmlRunnable implements Runnable {


    public final WhyDiscardedFragment fragment;
    public final String html;

    public LoadHtmlRunnable(WhyDiscardedFragment fragment, String html){
        this.fragment = fragment;
        this.html = html;
    }

    @Override
    public void run() {
        fragment.progressBar.setVisibility(View.GONE);

        String url = AppUtils.toAssetUrl("resources/");

        fragment.webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
    }
}
