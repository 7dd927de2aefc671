/*
 * Abstract ORMLite mapping of the entity_id and value columns that every score row subclass
 * shares, with setters so that either can be filled outside the ORM.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Columns shared by score rows: the scored entity and the score value (1 common, 2 rare,
 * 4 uncertain, 8 misinterpreted common, 16 misinterpreted rare).
 */
public abstract class Score extends BaseModel {

    public static final String ENTITY_ID_FIELD = "entity_id";
    public static final String VALUE_FIELD = "value";

    @DatabaseField(columnName = ENTITY_ID_FIELD)
    private Integer entityId;

    /**
     * Starts at 0, which is none of the documented codes; each documented code is a distinct power
     * of two.
     */
    @DatabaseField(columnName = VALUE_FIELD)
    private byte value = 0;

    public Integer getEntityId() {
        return entityId;
    }

    public byte getValue() {
        return value;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public void setValue(byte value) {
        this.value = value;
    }
}
