/*
 * Passes any failure from loadEntities to the view's showError on the main thread, using the
 * throwable's message as the text.
 */
package app.ui.base.entities.events;

import io.reactivex.functions.Consumer;

public final class EventsLoadFailureConsumer implements Consumer<Throwable> {

    public final EntityListEventPresenter presenter;

    public EventsLoadFailureConsumer(EntityListEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Throwable t) {
        presenter.view.showError(t.getMessage(), t);
    }
}
