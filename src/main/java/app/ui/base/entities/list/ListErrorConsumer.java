/*
 * Passes a failed load's throwable, and its message as the text, to the list view's showError.
 */
package app.ui.base.entities.list;

import io.reactivex.functions.Consumer;

public final class ListErrorConsumer implements Consumer<Throwable> {

    public final EntityListPresenter presenter;

    public ListErrorConsumer(EntityListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Throwable t) {
        presenter.view.showError(t.getMessage(), t);
    }
}
