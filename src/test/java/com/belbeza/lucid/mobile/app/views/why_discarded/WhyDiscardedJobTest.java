/*
 * Selects features in the main screen's available list and opens the discarded list, then opens
 * the Blast entity from it. It presses that entity page's discarded notice and reads the HTML the
 * bottom sheet loaded. The checks compare text positions: the excluded heading must come before
 * the partly-matching heading, and each selected group's name must sit under the right one.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedFragment;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedJobTest;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J34: a discarded entity's notice opens the sheet of the selected features that exclude or partly match it. */
@RunWith(RobolectricTestRunner.class)
public class WhyDiscardedJobTest {

    @Test
    public void noticeListsExcludingAndPartlyMatchingFeatures() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView available = main.availableFragmentRef.get().mRecyclerView;
        AppHost.tap(available, "Symptoms on the plant");
        AppHost.tap(available, "Leaf symptoms");
        AppHost.tick(available, "Spots or lesions");
        AppHost.tick(available, "Yellowing from the leaf tip");
        AppHost.tap(available, "Lesion shape");
        AppHost.tick(available, "Oval");

        DiscardedJobTest.openDiscarded(main);
        DiscardedActivity discarded = (DiscardedActivity) AppHost.startNext();
        DiscardedFragment list = (DiscardedFragment) discarded.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        AppHost.tap(list.mRecyclerView, "Blast");
        EntityPagerActivity pager = (EntityPagerActivity) AppHost.startNext();
        // primaryFragment is the page the pager is showing, the one for the tapped entity.
        EntityFragment page = (EntityFragment) pager.pagerAdapter.primaryFragment;
        page.mDiscardedLayout.findViewById(R.id.discarded_button).performClick();
        // This lets the pending fragment transaction run, so the sheet can be found by its tag
        // below.
        AppHost.settle();

        WhyDiscardedFragment sheet = (WhyDiscardedFragment) pager.getSupportFragmentManager().findFragmentByTag("bottom_sheet");
        // The sheet gets its content through loadDataWithBaseURL, so the last such call holds the
        // whole page as one string.
        String html = shadowOf(sheet.webView).getLastLoadDataWithBaseURL().data;
        // Blast has no oval lesions (excluded), and leaf spots but no yellowing tip (partly)
        int excluded = html.indexOf(main.getString(R.string.why_discarded_excluded));
        int partial = html.indexOf(main.getString(R.string.why_discarded_partial));
        // The whole HTML is the failure message. Suppose the excluded heading is at 40 and the
        // partial one at 300: "Lesion shape" must first appear between 40 and 300, and "Leaf
        // symptoms" first after 300. indexOf finds only first occurrences, so an earlier mention
        // of either name elsewhere in the page would fail these checks.
        assertTrue(html, excluded >= 0 && partial > excluded);
        assertTrue(html, html.indexOf("Lesion shape") > excluded && html.indexOf("Lesion shape") < partial);
        assertTrue(html, html.indexOf("Leaf symptoms") > partial);
    }
}
