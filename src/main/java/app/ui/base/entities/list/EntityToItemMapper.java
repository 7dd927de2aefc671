package app.ui.base.entities.list;

import com.belbeza.lucid.mobile.core.model.Entity;

import app.ui.base.entities.model.EntityItem;

public final class EntityToItemMapper implements g.a.k.d_2<Entity, g.a.b<EntityItem>> {

    public final EntityListPresenter presenter;

    public EntityToItemMapper(EntityListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final g.a.b<EntityItem> a(Entity entity) {
        // Each entity becomes an EntityItem copy of its fields.
        return g.a.b.d(new EntityItem(entity));
    }
}
