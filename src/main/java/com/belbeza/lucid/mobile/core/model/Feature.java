/*
 * Persisted row of the feature table, built on BaseItem, carrying type and match codes, a group
 * id, an include-in-best flag, a list name, units, comments, fact-sheet and thumbnail paths, and
 * image flags. Its constructor passes BaseItem a type byte that differs from Entity's. hasComments
 * and hasListName test the stored text, while the has-flags are separate columns set apart from
 * the paths. toString prints most fields for logging but skips the paths and matchType.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.FeatureDaoImpl;

import app.util.AppUtils;

/**
 * ORMLite creates this table's DAO from FeatureDaoImpl.
 */
@DatabaseTable(tableName = "feature", daoClass = FeatureDaoImpl.class)
public class Feature extends BaseItem {

    public static final String COMMENTS_FIELD = "comments";
    public static final String FACT_SHEET_PATH_FIELD = "fact_sheet_path";
    public static final String FEATURE_TYPE_FIELD = "feature_type";
    public static final String GROUP_ID_FIELD = "group_id";
    public static final String HAS_FACT_SHEET_FIELD = "has_fact_sheet";
    public static final String HAS_IMAGES_FIELD = "has_images";
    public static final String HAS_THUMBNAIL_FIELD = "has_thumbnail";
    public static final String INCLUDE_IN_BEST_FIELD = "include_in_best";
    public static final String LIST_NAME_FIELD = "list_name";
    public static final String MATCH_TYPE_FIELD = "match_type";
    public static final String THUMBNAIL_PATH_FIELD = "thumbnail_path";
    public static final String UNITS_FIELD = "units";

    @DatabaseField(columnName = COMMENTS_FIELD)
    private String comments;

    @DatabaseField(columnName = FACT_SHEET_PATH_FIELD)
    private String factSheetPath;

    /**
     * Byte code stored as-is; new instances start at 0, and toString prints it as a number.
     */
    @DatabaseField(columnName = FEATURE_TYPE_FIELD)
    private byte featureType = 0;

    /**
     * New instances start at -1 until a group id is set or loaded.
     */
    @DatabaseField(columnName = GROUP_ID_FIELD)
    private int groupId = -1;

    @DatabaseField(columnName = HAS_FACT_SHEET_FIELD)
    private boolean hasFactSheet;

    @DatabaseField(columnName = HAS_IMAGES_FIELD)
    private boolean hasImages;

    @DatabaseField(columnName = HAS_THUMBNAIL_FIELD)
    private boolean hasThumbnail;

    /**
     * Stored boolean column, false on new instances.
     */
    @DatabaseField(columnName = INCLUDE_IN_BEST_FIELD)
    private boolean includeInBest;

    /**
     * A column separate from BaseItem's name; hasListName reports whether it holds text.
     */
    @DatabaseField(columnName = LIST_NAME_FIELD)
    private String listName;

    /**
     * Byte code stored as-is and 0 on new instances; toString leaves it out.
     */
    @DatabaseField(columnName = MATCH_TYPE_FIELD)
    private byte matchType = 0;

    @DatabaseField(columnName = THUMBNAIL_PATH_FIELD)
    private String thumbnailPath;

    /**
     * Free-text column, null until set or loaded.
     */
    @DatabaseField(columnName = UNITS_FIELD)
    private String units;

    /**
     * This is also the no-argument constructor ORMLite uses to create the rows it reads.
     */
    public Feature() {
        super((byte) 1);
    }

    public String getComments() {
        return comments;
    }

    public String getFactSheetPath() {
        return factSheetPath;
    }

    public byte getFeatureType() {
        return featureType;
    }

    public int getGroupId() {
        return groupId;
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

    public boolean getIncludeInBest() {
        return includeInBest;
    }

    public String getListName() {
        return listName;
    }

    public byte getMatchType() {
        return matchType;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public String getUnits() {
        return units;
    }

    /**
     * Tests the text with AppUtils.isNotBlank, so the answer can differ from a plain null check.
     */
    public boolean hasComments() {
        return AppUtils.isNotBlank(comments);
    }

    /**
     * Answers through AppUtils.isNotBlank rather than a null check, same as hasComments.
     */
    public boolean hasListName() {
        return AppUtils.isNotBlank(listName);
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setFactSheetPath(String factSheetPath) {
        this.factSheetPath = factSheetPath;
    }

    public void setFeatureType(byte featureType) {
        this.featureType = featureType;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setHasFactSheet(boolean hasFactSheet) {
        this.hasFactSheet = hasFactSheet;
    }

    public void setHasImages(boolean hasImages) {
        this.hasImages = hasImages;
    }

    public void setHasThumbnail(boolean hasThumbnail) {
        this.hasThumbnail = hasThumbnail;
    }

    public void setIncludeInBest(boolean includeInBest) {
        this.includeInBest = includeInBest;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public void setMatchType(byte matchType) {
        this.matchType = matchType;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Feature.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",name=").append(getName());
        sb.append(",featureType=").append((int) featureType);

        sb.append(",includeInBest=").append(includeInBest);
        sb.append(",listName=").append(listName);
        sb.append(",comments=").append(comments);
        sb.append(",units=").append(units);
        sb.append(",hasFactSheet=").append(hasFactSheet);
        sb.append(",hasImages=").append(hasImages);
        sb.append(",hasThumbnail=").append(hasThumbnail);
        // groupId is printed last and shows -1 when no group has been set.
        sb.append(",groupId=").append(groupId);

        sb.append("]");

        return sb.toString();
    }
}
