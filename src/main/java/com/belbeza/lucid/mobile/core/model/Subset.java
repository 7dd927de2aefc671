/*
 * Maps one row of the subset table through ORMLite, read through SubsetDaoImpl, as a name and a
 * type byte.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.SubsetDaoImpl;

/**
 * Row of the subset table: a named list of features (type 1) or entities (type 2).
 */
@DatabaseTable(tableName = "subset", daoClass = SubsetDaoImpl.class)
public class Subset extends BaseModel {

    public static final String NAME_FIELD = "name";
    public static final String SUBSET_TYPE_FIELD = "subset_type";

    @DatabaseField(columnName = NAME_FIELD)
    private String name;

    /**
     * Starts at 0, which is neither of the two documented types, until a row is loaded.
     */
    @DatabaseField(columnName = SUBSET_TYPE_FIELD)
    private byte subsetType = 0;

    public String getName() {
        return name;
    }

    public byte getSubsetType() {
        return subsetType;
    }

    /**
     * Widens the type byte to int for printing, so a feature subset shows as subsetType=1.
     */
    @Override
    public String toString() {
        return Subset.class.getSimpleName() + "[id=" + getId() + ",name=" + name
                + ",subsetType=" + (int) subsetType + "]";
    }
}
