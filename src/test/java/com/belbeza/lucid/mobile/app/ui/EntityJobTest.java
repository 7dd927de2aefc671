/*
 * Reaches one entity's screen through another's factsheet: it ticks states in the available list,
 * opens Blast from the remaining list in the pager, then follows a link in Blast's factsheet to
 * Brown spot's page. The entity screen is checked for its image grid, names, loaded factsheet and
 * the notice that the current selection discarded it. Finally it checks how links are routed: the
 * notice opens a bottom sheet, an "action:" link other than a sub-key starts nothing, and a web
 * address starts a view intent.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J32: a factsheet link opens another entity's screen: its images, names, factsheet and discarded notice. */
@RunWith(RobolectricTestRunner.class)
public class EntityJobTest {

    @Test
    public void entityScreenShowsImagesNamesFactsheetAndNotice() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView available = main.availableFragmentRef.get().mRecyclerView;
        AppHost.tap(available, "Symptoms on the plant");
        AppHost.tap(available, "Leaf symptoms");
        AppHost.tick(available, "Spots or lesions");
        AppHost.tap(available, "Lesion shape");
        AppHost.tick(available, "Diamond-shaped");
        // Switching the bottom navigation to the remaining page needs settle() before its list has
        // rows to tap.
        main.bottomNavigation.setSelectedItemId(R.id.action_remaining);
        AppHost.settle();
        AppHost.tap(main.remainingFragmentRef.get().mRecyclerView, "Blast");
        EntityPagerActivity pager = (EntityPagerActivity) AppHost.startNext();

        // Blast's factsheet links to Brown spot's, which the selection discarded
        EntityFragment blast = (EntityFragment) pager.pagerAdapter.primaryFragment;
        AppHost.followLink(blast.mWebView, "file:///android_asset/main/text/e2.htm");
        // The link names e2.htm and the started screen shows item 2, so the entity is taken from
        // the linked factsheet's file name.
        EntityActivity screen = (EntityActivity) AppHost.startNext();
        EntityFragment shown = (EntityFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        assertEquals(2, shown.itemId);
        ImageGridFragment images = (ImageGridFragment) shown.getChildFragmentManager().findFragmentById(R.id.gallery_container);
        // Brown spot's grid holds two images.
        assertEquals(2, images.mRecyclerView.getAdapter().getItemCount());
        assertEquals("Brown spot", shown.mName.getText().toString());
        assertEquals("Bipolaris oryzae", shown.mOtherName.getText().toString());
        assertEquals("file:///android_asset/main/text/e2.htm", shadowOf(shown.mWebView).getLastLoadedUrl());
        // The notice is visible because the ticked states "Spots or lesions" and "Diamond-shaped"
        // discarded Brown spot.
        assertEquals(View.VISIBLE, shown.mDiscardedLayout.getVisibility());

        // the notice opens the why-discarded sheet; a web link goes to the browser
        shown.mDiscardedLayout.findViewById(R.id.discarded_button).performClick();
        AppHost.settle();
        // The sheet is found by its tag and carries the same item id as the screen that opened it.
        WhyDiscardedFragment sheet = (WhyDiscardedFragment) screen.getSupportFragmentManager().findFragmentByTag("bottom_sheet");
        assertEquals(2, sheet.itemId);
        // an action link other than a sub-key is ignored, not handed to a viewer
        AppHost.followLink(shown.mWebView, "action:downloads");
        // No activity is recorded, so the "action:downloads" link was dropped rather than passed
        // to a viewer.
        assertEquals(null, shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.followLink(shown.mWebView, "https://www.irri.org/");
        // An https link leaves the app as an ACTION_VIEW intent carrying the address unchanged.
        Intent web = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.irri.org/", web.getDataString());
    }
}
