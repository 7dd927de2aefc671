/*
 * Opens the entity pager from the remaining list and checks that it holds the ids of the listed
 * entities that have factsheets, in list order, starts at the tapped entity, and retitles the
 * action bar as pages change. A pager started with an empty id list opens with no pages instead of
 * failing.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;

import app.AppHost;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J33: an entity tapped in the remaining list opens the pager, which pages through the listed entities. */
@RunWith(RobolectricTestRunner.class)
public class EntityPagerJobTest {

    @Test
    public void pagerPagesThroughTheListedEntities() throws Exception {
        MainActivity main = AppHost.startMain();
        main.bottomNavigation.setSelectedItemId(R.id.action_remaining);
        AppHost.settle();
        AppHost.tap(main.remainingFragmentRef.get().mRecyclerView, "Blast");
        EntityPagerActivity pager = (EntityPagerActivity) AppHost.startNext();

        // the listed entities with factsheets, in list order: Bacterial leaf blight, Blast, Brown spot, Sheath blight, Yellow stem borer
        assertEquals(Arrays.asList(3, 1, 2, 7, 5), pager.entityIds);
        // Blast is id 1 at position 1 of [3, 1, 2, 7, 5], so the pager opens at index 1; the title
        // is the name followed by the other name in parentheses.
        assertEquals(1, pager.mViewPager.getCurrentItem());
        assertEquals("Blast (Magnaporthe oryzae)", pager.getSupportActionBar().getTitle().toString());
        assertEquals(1, ((EntityFragment) pager.pagerAdapter.primaryFragment).itemId);

        // Index 2 holds id 2; settle() lets the page change finish before the title and the
        // primary fragment are read.
        pager.mViewPager.setCurrentItem(2);
        AppHost.settle();
        assertEquals("Brown spot (Bipolaris oryzae)", pager.getSupportActionBar().getTitle().toString());
        EntityFragment page = (EntityFragment) pager.pagerAdapter.primaryFragment;
        assertEquals(2, page.itemId);
        assertEquals("Brown spot", page.mName.getText().toString());

        // an empty id list opens an empty pager
        android.content.Intent none = new android.content.Intent(AppHost.app(), EntityPagerActivity.class)
                .putIntegerArrayListExtra("_item_ids", new java.util.ArrayList<>());
        EntityPagerActivity empty = (EntityPagerActivity) AppHost.start(none);
        assertEquals(0, empty.mViewPager.getAdapter().getCount());
    }
}
