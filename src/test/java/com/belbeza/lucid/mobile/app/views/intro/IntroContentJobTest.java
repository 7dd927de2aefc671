/*
 * Opens the About page from the drawer of MainActivity with the find-in-page shadow installed,
 * then checks link routing, search and back, in that order, on one page. Factsheet links start
 * entity or feature screens, and an action: link off the intro starts nothing. The search bar
 * shows the active match as position over total. Back first closes the search bar, then steps back
 * through the WebView history, then finishes the activity.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** J06: a content page from the drawer; its factsheet link, find-in-page and back through its history. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindingWebView.class)
public class IntroContentJobTest {

    @Test
    public void contentPageLinksFindAndBack() throws Exception {
        MainActivity main = AppHost.startMain();
        AppHost.drawer(main, "about");
        IntroContentActivity about = (IntroContentActivity) AppHost.startNext();
        WebView page = about.mWebView;
        assertEquals("file:///android_asset/main/about.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("About", about.getTitle().toString());
        finished(page, "file:///android_asset/main/about.html");

        // a link to a factsheet path opens that entity, or that feature
        assertTrue(AppHost.followLink(page, "file:///android_asset/main/text/e1.htm"));
        Intent entity = AppHost.nextStarted();
        assertEquals(EntityActivity.class.getName(), entity.getComponent().getClassName());
        assertEquals(1, entity.getIntExtra("_item_id", -1));

        assertTrue(AppHost.followLink(page, "file:///android_asset/main/text/f2.htm"));
        Intent feature = AppHost.nextStarted();
        assertEquals(FeatureActivity.class.getName(), feature.getComponent().getClassName());
        assertEquals(2, feature.getIntExtra("_item_id", -1));

        // an action: link off the intro, which no app opens, is dropped
        shadowOf(AppHost.app()).checkActivities(true);
        assertTrue(AppHost.followLink(page, "action:downloads"));
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());

        // find in page: "the" occurs 7 times in the page's text
        about.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        about.mSearchText.setText("the");
        TextView position = about.findViewById(R.id.position);
        // The bar shows 1/7 when the shadow reports index 0. Two nexts give index 2, shown as 3/7,
        // and one previous gives 2/7.
        assertEquals("1/7", position.getText().toString());
        AppHost.click(about, R.id.next_button);
        AppHost.click(about, R.id.next_button);
        assertEquals("3/7", position.getText().toString());
        AppHost.click(about, R.id.prev_button);
        assertEquals("2/7", position.getText().toString());

        // back closes the search bar, then walks the page history, then leaves
        assertFalse(AppHost.followLink(page, "file:///android_asset/main/glossary.html"));
        // not handled by the app, so the WebView opens the link itself: its history grows
        shadowOf(page).pushEntryToHistory("file:///android_asset/main/about.html");
        // Pushing both entries gives the shadow a back history, so the second back press turns
        // into a goBack call instead of finishing.
        shadowOf(page).pushEntryToHistory("file:///android_asset/main/glossary.html");
        finished(page, "file:///android_asset/main/glossary.html");
        about.onBackPressed();
        assertEquals(View.GONE, about.findViewById(R.id.search_toolbar).getVisibility());
        about.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertFalse(about.isFinishing());
        finished(page, "file:///android_asset/main/about.html");
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    /** The WebView's report of a page loaded, handed to the page's client as the WebView would. */
    private static void finished(WebView page, String url) throws InterruptedException {
        shadowOf(page).getWebViewClient().onPageStarted(page, url, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        AppHost.settle();
    }
}
