package app.search;

import androidx.appcompat.widget.SearchView;

import com.belbeza.lucid.mobile.app.views.search.SearchActivity;

/**
 * Holds the activity only; it declares no callback methods of its own.
 */
public class SearchQueryListener implements SearchView.l_2 {
    public final SearchActivity activity;

    public SearchQueryListener(SearchActivity activity) {
        this.activity = activity;
    }
}
