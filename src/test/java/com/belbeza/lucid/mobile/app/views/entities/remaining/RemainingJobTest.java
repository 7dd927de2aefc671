/*
 * Ticks "No leaf symptoms", then checks the remaining list's rows, its filter bar after a subset
 * is applied from the bottom menu, an entity without a factsheet handed to an outside viewer, and
 * the grid toggle. Names come from the bracketed row texts through names. The filter, the started
 * intents and the grid all act on the same RemainingFragment and RecyclerView held from the start,
 * so the list is expected to be reloaded in place rather than replaced.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J30: the remaining list after a selection, its filter bar, its grid toggle, and its taps. */
@RunWith(RobolectricTestRunner.class)
public class RemainingJobTest {

    @Test
    public void remainingListFollowsSelectionsAndOpensEntities() throws Exception {
        MainActivity main = AppHost.startMain();
        RecyclerView available = main.availableFragmentRef.get().mRecyclerView;
        AppHost.tap(available, "Symptoms on the plant");
        AppHost.tap(available, "Leaf symptoms");
        AppHost.tick(available, "No leaf symptoms");
        main.bottomNavigation.setSelectedItemId(R.id.action_remaining);
        AppHost.settle();

        // reloaded on the selection: the group Stem borers above its two children
        RemainingFragment remaining = main.remainingFragmentRef.get();
        RecyclerView list = remaining.mRecyclerView;
        assertEquals(Arrays.asList("Other insect pests", "Sheath blight", "Stem borers", "Pink stem borer", "Yellow stem borer"), names(list));
        // With no subset applied the filter bar is hidden.
        assertEquals(View.GONE, remaining.mFilterView.getVisibility());

        // the filter bar: an entity subset applied from the bottom menu names itself over the list
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppHost.settle();
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        AppHost.tap(menu.recyclerView, "Subsets");
        SubsetsActivity subsets = (SubsetsActivity) AppHost.startNext();
        AppHost.row(subsets.mRecyclerView, "Insect pests").performClick();
        // Applying the subset reloads the remaining list and shows the filter bar with the
        // subset's name.
        AppHost.click(subsets, R.id.apply_button);
        assertEquals(View.VISIBLE, remaining.mFilterView.getVisibility());
        assertEquals(main.getString(R.string.item_list_filter, "Insect pests"),
                ((TextView) remaining.mFilterView.findViewById(R.id.text_view)).getText().toString());
        // The subset drops "Sheath blight" and keeps the group with its two children.
        assertEquals(Arrays.asList("Other insect pests", "Stem borers", "Pink stem borer", "Yellow stem borer"), names(list));

        // an entity with no factsheet: its outside page, handed to the browser
        ResolveInfo browser = new ResolveInfo();
        // Registers an activity for the view intent, so the package manager has something to
        // resolve it to.
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://species.wikimedia.org/wiki/Pink%20stem%20borer")), browser);
        // An entity without a factsheet starts an ACTION_VIEW intent for its outside page instead
        // of the pager.
        AppHost.tap(list, "Pink stem borer");
        Intent outside = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://species.wikimedia.org/wiki/Pink%20stem%20borer", outside.getDataString());

        // the list/grid toggle in the bottom menu
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppHost.settle();
        menu = (MenuFragment) main.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        AppHost.tap(menu.recyclerView, "Grid view");
        // The grid swaps both the adapter and the layout manager on the same RecyclerView.
        assertTrue(list.getAdapter() instanceof EntitiesGridAdapter);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // the grid shows the entities, not their group: Other insect pests, Pink and Yellow stem borer
        assertEquals(3, list.getAdapter().getItemCount());

        // a tap on a grid cell opens the entity pager over the listed entities with factsheets
        AppHost.rows(list);
        // The rows call just before lays the grid out, so a holder exists for position 2, the
        // third cell; its image layout opens entity 5, the only listed entity with a factsheet.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_layout).performClick();
        AppHost.settle();
        Intent opened = AppHost.nextStarted();
        assertEquals(EntityPagerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(5, opened.getIntExtra("_item_id", -1));
        assertEquals(new ArrayList<>(Arrays.asList(5)), opened.getIntegerArrayListExtra("_item_ids"));
    }

    /** The entity names the list shows, top to bottom. */
    static ArrayList<String> names(RecyclerView list) {
        // Each row text starts with "[" and the name ends at the first "]"; a row without "]"
        // would throw.
        ArrayList<String> names = new ArrayList<>();
        for (String row : AppHost.rows(list)) {
            names.add(row.substring(1, row.indexOf(']')));
        }
        return names;
    }
}
