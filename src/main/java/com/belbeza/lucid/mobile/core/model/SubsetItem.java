/*
 * Maps one row of subset_item through ORMLite, read through SubsetItemDaoImpl, as a pair of plain
 * int ids: the subset and one item in it.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.SubsetItemDaoImpl;

/**
 * Row of subset_item: one feature or entity id belonging to a subset.
 */
@DatabaseTable(tableName = "subset_item", daoClass = SubsetItemDaoImpl.class)
public class SubsetItem extends BaseModel {

    public static final String SUBSET_ID_FIELD = "subset_id";
    public static final String ITEM_ID_FIELD = "item_id";

    @DatabaseField(columnName = SUBSET_ID_FIELD)
    private int subsetId;

    /**
     * Whether this id names a feature or an entity is not stored here; the subset's type decides
     * it.
     */
    @DatabaseField(columnName = ITEM_ID_FIELD)
    private int itemId;

    public int getSubsetId() {
        return subsetId;
    }

    public int getItemId() {
        return itemId;
    }
}
