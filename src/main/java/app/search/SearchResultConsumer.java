/*
 * Final step of SearchPresenter.search: on the main thread it casts the value SearchFunction
 * produced to SearchResults and passes it to the attached view.
 */
package app.search;

import app.search.model.SearchResults;

public final class SearchResultConsumer implements io.reactivex.functions.Consumer {
    public final SearchPresenter presenter;

    public SearchResultConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Hands the finished results to the view.
     */
    @Override
    public final void accept(Object results) {
        presenter.view.showResults((SearchResults) results);
    }
}
