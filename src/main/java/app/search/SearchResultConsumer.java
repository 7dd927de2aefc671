package app.search;

import app.search.model.SearchResults;

public final class SearchResultConsumer implements g.a.k.c_2 {
    public final SearchPresenter presenter;

    public SearchResultConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hands the finished results to the view, cast as SearchScreen.
     */
    @Override
    public final void a(Object results) {
        ((SearchScreen) presenter.view).showResults((SearchResults) results);
    }
}
