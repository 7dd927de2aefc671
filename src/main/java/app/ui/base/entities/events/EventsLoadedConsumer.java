/*
 * Receives the loaded item list on the main thread, stores it as the presenter's entities and
 * shows it on the view.
 */
package app.ui.base.entities.events;

import io.reactivex.functions.Consumer;

import app.ui.base.entities.model.EntityItem;

import java.util.List;

public final class EventsLoadedConsumer implements Consumer<List<EntityItem>> {

    public final EntityListEventPresenter presenter;
    public final boolean reload;

    public EventsLoadedConsumer(EntityListEventPresenter presenter, boolean reload) {
        this.presenter = presenter;
        this.reload = reload;
    }

    @Override
    public final void accept(List<EntityItem> entities) {
        presenter.entities = entities;
        presenter.view.showEntities(entities);
        // reload carries loadEntities' argument, which is true for the init, restart,
        // session-restore and subset events, so onRestoreComplete follows showEntities only for
        // those.
        if (reload) {
            presenter.view.onRestoreComplete();
        }
    }
}
