package app.search;

public final class SearchErrorConsumer implements g.a.k.c_2 {
    public final SearchPresenter presenter;

    public SearchErrorConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Passes the throwable's message, which may be null, together with the throwable itself.
     */
    @Override
    public final void a(Object throwable) {
        ((SearchScreen) presenter.view).showError(((Throwable) throwable).getMessage(), (Throwable) throwable);
    }
}
