/*
 * Gives every stored model the _id primary key, which ORMLite fills in on insert because of
 * generatedId. ID_FIELD lets queries name the column.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Base of every ORMLite row: the generated primary key, stored in the _id column.
 */
public abstract class BaseModel {

    public static final String ID_FIELD = "_id";

    @DatabaseField(columnName = ID_FIELD, generatedId = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
