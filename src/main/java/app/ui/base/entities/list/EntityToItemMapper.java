/*
 * Wraps each entity in a single-item Observable of its EntityItem, for use with flatMap so that
 * each entity becomes exactly one list item.
 */
package app.ui.base.entities.list;

import io.reactivex.Observable;

import io.reactivex.functions.Function;

import com.belbeza.lucid.mobile.core.model.Entity;

import app.ui.base.entities.model.EntityItem;

public final class EntityToItemMapper implements Function<Entity, Observable<EntityItem>> {

    public final EntityListPresenter presenter;

    public EntityToItemMapper(EntityListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Observable<EntityItem> apply(Entity entity) {
        return Observable.just(new EntityItem(entity));
    }
}
