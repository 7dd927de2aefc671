/*
 * Ticks "No leaf symptoms" on the main screen, then opens the discarded list through the drawer
 * and checks its title count and rows. A tap starts the entity pager with the tapped id and the
 * list's ids in order. A sub-key link on that page is then passed back by hand, page to list and
 * list to main screen, through receiveResult, and the main screen must switch to the "pests" key.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.core.MainApplication;
import com.belbeza.lucid.mobile.app.ui.EntityFragment;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import com.belbeza.lucid.mobile.app.ui.drawer.TwoLineItem;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J31: the discarded list from the drawer, its count in the title, and a tap opening the entity (whose sub-key link still reaches MainActivity, J14). */
@RunWith(RobolectricTestRunner.class)
public class DiscardedJobTest {

    @Test
    public void discardedListCountsAndOpensEntities() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView available = main.availableFragmentRef.get().mRecyclerView;
        AppHost.tap(available, "Symptoms on the plant");
        AppHost.tap(available, "Leaf symptoms");
        // This selection leaves exactly three discarded entities.
        AppHost.tick(available, "No leaf symptoms");

        openDiscarded(main);
        DiscardedActivity discarded = (DiscardedActivity) AppHost.startNext();
        DiscardedFragment fragment = (DiscardedFragment) discarded.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Discarded (3)", discarded.getTitle().toString());
        assertEquals(3, fragment.mRecyclerView.getAdapter().getItemCount());

        AppHost.tap(fragment.mRecyclerView, "Blast");
        Intent opened = AppHost.nextStarted();
        assertEquals(EntityPagerActivity.class.getName(), opened.getComponent().getClassName());
        // _item_id is the tapped entity and _item_ids the list's entities in shown order, so the
        // pager can page through them.
        assertEquals(1, opened.getIntExtra("_item_id", -1));
        // the entities the list shows, in its order: Bacterial leaf blight, Blast, Brown spot
        assertEquals(new ArrayList<>(Arrays.asList(3, 1, 2)), opened.getIntegerArrayListExtra("_item_ids"));

        // a sub-key link on that entity's page goes back through the list to MainActivity, which starts the key
        // (Robolectric hands back the starts for result latest first)
        ShadowActivity.IntentForResult pageStart = shadowOf(discarded).getNextStartedActivityForResult();
        ShadowActivity.IntentForResult listStart = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DiscardedActivity.class.getName(), listStart.intent.getComponent().getClassName());
        // Both starts, main screen to list and list to page, are expected to use request code
        // 3001.
        assertEquals(3001, listStart.requestCode);
        assertEquals(3001, pageStart.requestCode);
        EntityPagerActivity page = (EntityPagerActivity) AppHost.start(pageStart.intent);
        AppHost.followLink(((EntityFragment) page.pagerAdapter.primaryFragment).mWebView, "action:subkey:pests");
        // The page's result reaches the discarded list, which must finish and pass it on.
        shadowOf(discarded).receiveResult(pageStart.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertTrue(discarded.isFinishing());
        // The list's own result then reaches the main screen, which starts the sub-key named in
        // the link.
        shadowOf(main).receiveResult(listStart.intent, shadowOf(discarded).getResultCode(), shadowOf(discarded).getResultIntent());
        AppHost.settle();
        assertEquals("pests", MainApplication.getInstance().getSelectedKey().name);
    }

    /** Taps the drawer's row for the discarded entities (status index 3). */
    public static void openDiscarded(MainActivity main) throws InterruptedException {
        // Finds the TwoLineItem with iconRes 3 and clicks it, failing with an AssertionError when
        // the drawer has none.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            Object item = main.drawerAdapter.getItem(i);
            if (item instanceof TwoLineItem && ((TwoLineItem) item).iconRes == 3) {
                main.drawerList.performItemClick(null, i, i);
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no discarded row in the drawer");
    }
}
