/*
 * Maps one row of scoping_score through ORMLite as a bare pair of a feature id and an entity id,
 * read through ScopingScoreDaoImpl. It carries no score value, so it extends BaseModel rather than
 * Score.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.ScopingScoreDaoImpl;

/**
 * Row of scoping_score: a feature that does not apply to ("does not scope") an entity. A scoped
 * feature stays hidden while any remaining entity is listed against it.
 */
@DatabaseTable(tableName = "scoping_score", daoClass = ScopingScoreDaoImpl.class)
public class ScopingScore extends BaseModel {

    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String ENTITY_ID_FIELD = "entity_id";

    /**
     * Both ids are boxed Integers, so a NULL column reads as null.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private Integer featureId;

    @DatabaseField(columnName = ENTITY_ID_FIELD)
    private Integer entityId;

    public Integer getFeatureId() {
        return featureId;
    }

    public Integer getEntityId() {
        return entityId;
    }
}
