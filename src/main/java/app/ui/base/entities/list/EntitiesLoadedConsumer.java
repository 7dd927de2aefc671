/*
 * Stores the loaded item list in the list presenter's entities and passes the same list to the
 * view's showEntities; size and getItem read that field afterwards.
 */
package app.ui.base.entities.list;

import io.reactivex.functions.Consumer;

import app.ui.base.entities.model.EntityItem;

import java.util.List;

public final class EntitiesLoadedConsumer implements Consumer<List<EntityItem>> {

    public final EntityListPresenter presenter;

    public EntitiesLoadedConsumer(EntityListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(List<EntityItem> entities) {
        presenter.entities = entities;
        presenter.view.showEntities(entities);
    }
}
