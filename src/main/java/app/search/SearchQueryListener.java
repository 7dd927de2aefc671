package app.search;

import androidx.appcompat.widget.SearchView;

import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

/**
 * Runs the search when the query is submitted; typing alone does not search.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    public final SearchActivity activity;

    public SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns true so the SearchView does not also send ACTION_SEARCH to the activity.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.submitSearchQuery(query, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
