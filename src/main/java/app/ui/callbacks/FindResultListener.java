/*
 * Relays WebView find-in-page results from an EntityFragment to its hostCallbacks handler as the
 * active match ordinal and the total count.
 */
package app.ui.callbacks;

import android.webkit.WebView;

import com.belbeza.lucid.mobile.app.ui.EntityFragment;

import app.ui.listeners.FindResultHandler;

public final class FindResultListener implements WebView.FindListener {

    public final EntityFragment fragment;

    public FindResultListener(final EntityFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public final void onFindResultReceived(final int activeMatchOrdinal,
                                     final int numberOfMatches,
                                     final boolean isDoneCounting) {

        // The handler is read on each callback, so a null handler drops the result; isDoneCounting
        // is not passed on, so interim counts reach the handler too.
        FindResultHandler handler = this.fragment.hostCallbacks;
        if (handler != null) {

            handler.onFindResult(activeMatchOrdinal, numberOfMatches);
        }
    }
}
