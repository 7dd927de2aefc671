/*
 * Drives the search screen through two user journeys under Robolectric. The first opens search
 * from the remaining page's menu, runs several queries through the search view, checks the result
 * entity ids in order, and then taps a result row and follows the intent it starts. The second
 * changes the search options through toggle items and checks the ordering, the filter to remaining
 * entities and the list of skipped words. Every query or toggle is followed by AppHost.settle(),
 * so the adapter is read only after the search has finished.
 */
package com.belbeza.lucid.mobile.app.views.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.search.model.SearchResult;
import com.belbeza.lucid.mobile.app.ui.HistoryJobTest;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** J43: a search from the remaining page (two words, a wildcard, an excluded word), and a result opening its entity. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {

    @Test
    public void searchWithWildcardAndExclusionOpensTheEntity() throws Exception {
        MainActivity main = AppHost.startMain();
        // Selecting the search menu item on the remaining fragment is what requests
        // SearchActivity; startNext then starts that requested activity and returns it.
        remainingPage(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        SearchActivity search = (SearchActivity) AppHost.startNext();

        // leaf: Blast, Brown spot, Bacterial leaf blight; spot*: spot/spots in Blast and Brown spot.
        search.mSearchView.setQuery("leaf spot*", true);
        AppHost.settle();
        assertEquals(List.of(2, 1), ids(search)); // all words, ranked by count: Brown spot 6, Blast 2
        search.mSearchView.setQuery("leaf spot* -blast", true);
        AppHost.settle();
        // The excluded word drops Blast (1) even though it matches both leaf and spot*, so only
        // Brown spot (2) is left.
        assertEquals(List.of(2), ids(search));
        search.mSearchView.setQuery("bl?st", true);
        AppHost.settle();
        // The ? stands for a single character, so bl?st matches blast and returns only entity 1.
        assertEquals(List.of(1), ids(search));
        search.mSearchView.setQuery("locust", true);
        AppHost.settle();
        // A query with no match still yields two items from getItemCount, the header and the
        // no-results row, which is why this check counts items instead of reading ids().
        assertEquals(2, search.adapter.getItemCount()); // header and the no-results row

        // The exclusion query is run again so that Brown spot is the only result row, and
        // resultRow can find exactly the entity to open.
        search.mSearchView.setQuery("leaf spot* -blast", true);
        AppHost.settle();
        View row = resultRow(search);
        row.performClick();
        Intent open = AppHost.nextStarted();
        // The entity id travels in the "_item_id" extra; 2 is Brown spot, the single result. The
        // default of -1 makes a missing extra fail the check.
        assertEquals(2, open.getIntExtra("_item_id", -1));
        // Starting the intent shows that the entity screen can be created from it.
        assertNotNull(AppHost.start(open));
    }

    @Test
    public void searchOptionsAndSkippedWords() throws Exception {
        MainActivity main = AppHost.startMain();
        remainingPage(main).onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        SearchActivity search = (SearchActivity) AppHost.startNext();

        // blight: 3 and 7; sheath: 7 and 4. All words (the default): only Sheath blight.
        search.mSearchView.setQuery("blight sheath", true);
        AppHost.settle();
        assertEquals(List.of(7), ids(search));
        // Unchecking all-words switches to any-word matching while ranking stays on, so Sheath
        // blight (7), which has both words, comes before 3 and 4.
        toggle(search, R.id.menu_item_search_all_words, false);   // any word, ranked
        assertEquals(List.of(7, 3, 4), ids(search));
        // With ranking off as well, the same three entities come back in ascending id order.
        toggle(search, R.id.menu_item_sort_result_count, false);  // any word, by id
        assertEquals(List.of(3, 4, 7), ids(search));

        // The state is selected on the shared key before the remaining-only filter is switched on,
        // so the filter already sees the reduced set.
        app.core.MainApplication.getInstance().getPlayerKey().selectState(11); // bacterial ooze: leaf blight remains
        toggle(search, R.id.menu_item_search_remaining_items, true);
        assertEquals(List.of(3), ids(search));
        // The filter is switched off again so the skipped-word query below searches all entities.
        toggle(search, R.id.menu_item_search_remaining_items, false);

        // skip words and words below the minimum length are left out and reported
        search.mSearchView.setQuery("the blast of a", true);
        AppHost.settle();
        assertEquals(List.of(1), ids(search));
        // The skipped words are kept in the order they appear in the query. "blast" alone yields
        // entity 1.
        assertEquals(List.of("the", "of", "a"), search.adapter.skippedWords);
    }

    /**
     * Builds a ToggleItem with the menu code and checked state and passes it to onItemSelected as
     * the options menu would, then settles so that the re-run search has finished before the
     * caller reads the results.
     */
    private static void toggle(SearchActivity search, int code, boolean checked) throws InterruptedException {
        app.menu.model.ToggleItem item = new app.menu.model.ToggleItem(code);
        item.checked = checked;
        search.onItemSelected(0, item);
        AppHost.settle();
    }

    /**
     * Reads the entity ids in adapter order up to adapter.size(), so the ranking checks compare
     * this order directly.
     */
    private static List<Integer> ids(SearchActivity search) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < search.adapter.size(); i++) {
            SearchResult result = search.adapter.getItem(i);
            ids.add(result.entityId);
        }
        return ids;
    }

    private static View resultRow(SearchActivity search) {
        RecyclerView list = search.mRecyclerView;
        // Under Robolectric the list has no window, so it is measured and laid out at 1080x1920
        // here to bind its rows. Only rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only the first row with id result_item is returned, so header and other rows are
            // passed over.
            if (list.getChildAt(i).getId() == R.id.result_item) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no result row");
    }

    /**
     * Package-visible helper that finds the RemainingFragment among the main activity's fragments.
     * If none is attached it fails the test instead of returning null.
     */
    static RemainingFragment remainingPage(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RemainingFragment) {
                return (RemainingFragment) f;
            }
        }
        throw new AssertionError("no remaining page");
    }
}
