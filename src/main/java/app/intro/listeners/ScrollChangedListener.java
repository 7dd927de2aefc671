/*
 * Relays each scroll change of the intro activity's WebView to its fab listener, with the
 * WebView's current horizontal and vertical scroll offsets.
 */
package app.intro.listeners;

import android.view.ViewTreeObserver;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;

public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

    public final IntroContentActivity activity;

    public ScrollChangedListener(IntroContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChanged() {
        // onScrollChanged carries no arguments, so the offsets are read from the WebView each time
        // it fires.
        activity.fabListener.onScrolled(activity.mWebView.getScrollX(), activity.mWebView.getScrollY());
    }
}
