/*
 * Wraps each loaded entity in a single-item Observable of its EntityItem, so the flatMap in
 * loadEntities emits one item per entity before toList gathers them.
 */
package app.ui.base.entities.events;

import io.reactivex.functions.Function;

import com.belbeza.lucid.mobile.core.model.Entity;

import app.ui.base.entities.model.EntityItem;

import io.reactivex.Observable;

public final class EventsItemMapper implements Function<Entity, Observable<EntityItem>> {

    public final EntityListEventPresenter presenter;

    public EventsItemMapper(EntityListEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<EntityItem> apply(Entity entity) {
        return Observable.just(new EntityItem(entity));
    }
}
