/*
 * Receives an error from the search pipeline on the main thread and passes its message and the
 * throwable to the view's showError.
 */
package app.search;

public final class SearchErrorConsumer implements io.reactivex.functions.Consumer {
    public final SearchPresenter presenter;

    public SearchErrorConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object throwable) {
        presenter.view.showError(((Throwable) throwable).getMessage(), (Throwable) throwable);
    }
}
