/*
 * Adds a stored name column and a fixed item-type byte to the ORMLite base row. Subclasses pass
 * their type to the constructor. The type has no DatabaseField, so it is kept in memory only and
 * not in a column.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A named key item. The item type tells features (1), states (2) and entities (3) apart.
 */
public abstract class BaseItem extends BaseModel {

    public static final String NAME_FIELD = "name";

    private final byte itemType;

    @DatabaseField(columnName = NAME_FIELD)
    private String name;

    public BaseItem(byte itemType) {
        this.itemType = itemType;
    }

    public byte getItemType() {
        return itemType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
