package app.search;

import app.ui.mvp.BaseView;
import app.search.model.SearchResults;

/**
 * Screen that displays {@link #showResults(SearchResults) search results}.
 */
public interface SearchScreen extends BaseView {
    /**
     * Displays {@link SearchResults}.
     *
     * @param results the search results to display.
     */
    void showResults(SearchResults results);
}
