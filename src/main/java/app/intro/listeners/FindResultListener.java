/*
 * Forwards WebView find-in-page results to the intro activity as the active match index and the
 * total match count.
 */
package app.intro.listeners;

import android.webkit.WebView;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

public final class FindResultListener implements WebView.FindListener {

    public final IntroContentActivity activity;

    public FindResultListener(IntroContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFindResultReceived(int active, int total, boolean doneCounting) {
        // doneCounting is not checked, so counts are passed on while the WebView is still counting
        // as well.
        activity.updateSearchResult(active, total);
    }
}
