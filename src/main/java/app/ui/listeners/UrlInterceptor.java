/*
 * A hook asked about each URL a WebView loads, returning a boolean.
 */
package app.ui.listeners;

import android.webkit.WebView;

public interface UrlInterceptor {
    boolean shouldOverrideUrl(WebView view, String url);
}
