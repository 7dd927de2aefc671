/*
 * Image row of the entity_image table, tied to one Entity through a foreign column and carrying
 * the shared image fields from BaseImage.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.EntityImageDaoImpl;

@DatabaseTable(tableName = "entity_image", daoClass = EntityImageDaoImpl.class)
public class EntityImage extends BaseImage {

    public static final String ENTITY_ID_FIELD = "entity_id";

    /**
     * ORMLite stores the entity's id in entity_id, and by default a loaded image holds an Entity
     * with only that id filled until it is refreshed.
     */
    @DatabaseField(columnName = ENTITY_ID_FIELD, foreign = true)
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(EntityImage.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",caption=").append(caption);
        sb.append(",filename=").append(filename);
        sb.append(",position=").append(position);
        sb.append(",size=").append(size);

        // A missing entity prints as -1 instead of failing on the null.
        int entityId = (entity == null) ? -1 : entity.getId();
        sb.append(",entity_id=").append(entityId);

        sb.append("]");

        return sb.toString();
    }
}
