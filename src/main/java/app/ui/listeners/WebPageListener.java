/*
 * Two callbacks around a WebView page load, each given the view and the url.
 */
package app.ui.listeners;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface WebPageListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
