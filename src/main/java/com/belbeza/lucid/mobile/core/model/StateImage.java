/*
 * Maps a state_image row, through StateImageDaoImpl, to BaseImage's fields plus the State that
 * owns it.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.StateImageDaoImpl;

/**
 * Row of state_image, owned by a State through the state_id column.
 */
@DatabaseTable(tableName = "state_image", daoClass = StateImageDaoImpl.class)
public class StateImage extends BaseImage {

    public static final String STATE_ID_FIELD = "state_id";

    /**
     * Stored as the State's id; under ORMLite's default, a queried State has only its id set.
     */
    @DatabaseField(columnName = STATE_ID_FIELD, foreign = true)
    private State state;

    public State getState() {
        return state;
    }
}
