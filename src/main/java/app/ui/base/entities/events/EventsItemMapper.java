package app.ui.base.entities.events;

import com.belbeza.lucid.mobile.core.model.Entity;

import app.ui.base.entities.model.EntityItem;

import g.a.b;

public final class EventsItemMapper implements g.a.k.d_2<Entity, b<EntityItem>> {

    public final EntityListEventPresenter presenter;

    public EventsItemMapper(EntityListEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final b<EntityItem> a(Entity entity) {
        // Each entity becomes an EntityItem copy of its fields.
        return b.d(new EntityItem(entity));
    }
}
