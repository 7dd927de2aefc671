package app.ui.base.entities.list;

public final class ListErrorConsumer implements g.a.k.c_2<Throwable> {

    public final EntityListPresenter presenter;

    public ListErrorConsumer(EntityListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(Throwable t) {
        // The message may be null; the throwable goes along.
        presenter.view.showError(t.getMessage(), t);
    }
}
