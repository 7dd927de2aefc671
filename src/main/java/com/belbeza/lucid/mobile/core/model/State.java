/*
 * Maps one row of the state table through ORMLite, read through StateDaoImpl. To what BaseItem
 * holds it adds the owning feature's id, plus flags and paths for a fact sheet, images and a
 * thumbnail. ORMLite builds each row with the no-argument constructor before filling its fields,
 * and that constructor always passes the byte 2 to BaseItem.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.StateDaoImpl;

/**
 * Row of the state table: one state of a multistate feature.
 */
@DatabaseTable(tableName = "state", daoClass = StateDaoImpl.class)
public class State extends BaseItem {

    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String FACT_SHEET_PATH_FIELD = "fact_sheet_path";
    public static final String HAS_FACT_SHEET_FIELD = "has_fact_sheet";
    public static final String HAS_IMAGES_FIELD = "has_images";
    public static final String HAS_THUMBNAIL_FIELD = "has_thumbnail";
    public static final String THUMBNAIL_PATH_FIELD = "thumbnail_path";

    /**
     * Stays -1 for a State built by the constructor but never loaded from a row.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private int featureId = -1;

    @DatabaseField(columnName = FACT_SHEET_PATH_FIELD)
    private String factSheetPath;

    /**
     * Each has-flag is a column of its own, apart from any path, so callers read the flag and the
     * path separately; nothing here ties one to the other.
     */
    @DatabaseField(columnName = HAS_FACT_SHEET_FIELD)
    private boolean hasFactSheet;

    @DatabaseField(columnName = HAS_IMAGES_FIELD)
    private boolean hasImages;

    @DatabaseField(columnName = HAS_THUMBNAIL_FIELD)
    private boolean hasThumbnail;

    @DatabaseField(columnName = THUMBNAIL_PATH_FIELD)
    private String thumbnailPath;

    public State() {
        super((byte) 2);
    }

    public int getFeatureId() {
        return featureId;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public boolean getHasFactSheet() {
        return hasFactSheet;
    }

    public boolean getHasImages() {
        return hasImages;
    }

    public boolean getHasThumbnail() {
        return hasThumbnail;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public String toString() {
        return State.class.getSimpleName() + "[id=" + getId() + ",name=" + getName()
                + ",featureId=" + featureId + "]";
    }
}
