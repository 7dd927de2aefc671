package app.ui.base.entities.events;

public final class EventsLoadFailureConsumer implements g.a.k.c_2<Throwable> {

    public final EntityListEventPresenter presenter;

    public EventsLoadFailureConsumer(EntityListEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(Throwable t) {
        // The message may be null; the throwable goes along.
        presenter.view.showError(t.getMessage(), t);
    }
}
