/*
 * Robolectric shadow for WebView that implements find-in-page over the loaded asset. findAllAsync
 * counts case-insensitive occurrences in the text of the page body and reports match 0. findNext
 * moves the active index around a ring. Every call reports active index, total and a done flag to
 * the registered find listener, so setFindListener must come before any find.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.webkit.WebView;
import java.io.InputStream;
import java.util.Scanner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Stand-in for the WebView engine's find-in-page (Robolectric's WebView has none): counts the
 * query in the text of the loaded asset page and reports the active match to the find listener,
 * as the engine does after findAllAsync and findNext.
 */
@Implements(WebView.class)
public class FindingWebView extends ShadowWebView {

    private WebView.FindListener listener;
    private int matches;
    private int active;

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        this.listener = listener;
    }

    @Implementation
    protected void findAllAsync(String query) {
        matches = count(pageText(), query.toLowerCase());
        active = 0;
        listener.onFindResultReceived(active, matches, true);
    }

    @Implementation
    protected void findNext(boolean forward) {
        if (matches > 0) {
            // Going backward adds matches - 1, which equals subtracting one modulo matches. With 7
            // matches, going back from 0 gives 6.
            active = (active + (forward ? 1 : matches - 1)) % matches;
        }
        listener.onFindResultReceived(active, matches, true);
    }

    @Implementation
    protected void clearMatches() {
        matches = 0;
    }

    private String pageText() {
        String url = getLastLoadedUrl();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(url.substring("file:///android_asset/".length()));
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            String html = scanner.hasNext() ? scanner.next() : "";
            // Text before the body tag is dropped and every tag becomes a space, so the head's
            // title is not counted.
            String body = html.substring(html.indexOf("<body"));
            return body.replaceAll("<[^>]*>", " ").toLowerCase();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int count(String text, String query) {
        int n = 0;
        // Matches may overlap because the search resumes one character after each hit. An empty
        // query gives 0.
        for (int i = text.indexOf(query); query.length() > 0 && i >= 0; i = text.indexOf(query, i + 1)) {
            n++;
        }
        return n;
    }
}
