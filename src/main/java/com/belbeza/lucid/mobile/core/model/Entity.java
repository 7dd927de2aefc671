/*
 * Persisted row of the entity table, built on BaseItem, holding descriptive text, a type code,
 * fact-sheet and thumbnail paths, image and fact-sheet flags, and a parent id. Both constructors
 * pass the same type byte to BaseItem, and the one taking a name also sets it through BaseItem's
 * setName. hasComments and hasOtherName test the stored text, while the has-flags are separate
 * columns set apart from the paths. toString prints these values for logging but leaves out the
 * two paths.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.EntityDaoImpl;

import app.util.AppUtils;

/**
 * ORMLite creates this table's DAO from EntityDaoImpl.
 */
@DatabaseTable(tableName = "entity", daoClass = EntityDaoImpl.class)
public class Entity extends BaseItem {

    public static final String COMMENTS_FIELD = "comments";
    public static final String ENTITY_TYPE_FIELD = "entity_type";
    public static final String FACT_SHEET_PATH_FIELD = "fact_sheet_path";
    public static final String HAS_FACT_SHEET_FIELD = "has_fact_sheet";
    public static final String HAS_IMAGES_FIELD = "has_images";
    public static final String HAS_THUMBNAIL_FIELD = "has_thumbnail";
    public static final String OTHER_NAME_FIELD = "other_name";
    public static final String PARENT_ID_FIELD = "parent_id";
    public static final String THUMBNAIL_PATH_FIELD = "thumbnail_path";

    @DatabaseField(columnName = COMMENTS_FIELD)
    private String comments;

    /**
     * Stored as a byte column; new instances start at 0.
     */
    @DatabaseField(columnName = ENTITY_TYPE_FIELD)
    private byte entityType = 0;

    @DatabaseField(columnName = FACT_SHEET_PATH_FIELD)
    private String factSheetPath;

    /**
     * Stored flag that is set on its own, not derived from factSheetPath.
     */
    @DatabaseField(columnName = HAS_FACT_SHEET_FIELD)
    private boolean hasFactSheet;

    @DatabaseField(columnName = HAS_IMAGES_FIELD)
    private boolean hasImages;

    @DatabaseField(columnName = HAS_THUMBNAIL_FIELD)
    private boolean hasThumbnail;

    @DatabaseField(columnName = OTHER_NAME_FIELD)
    private String otherName;

    /**
     * New instances start at -1 rather than 0 until a parent id is set or loaded.
     */
    @DatabaseField(columnName = PARENT_ID_FIELD)
    private int parentId = -1;

    @DatabaseField(columnName = THUMBNAIL_PATH_FIELD)
    private String thumbnailPath;

    /**
     * ORMLite needs a no-argument constructor to build the rows it reads.
     */
    public Entity() {
        super((byte) 3);
    }

    public Entity(String name) {
        super((byte) 3);

        // setName belongs to BaseItem and runs after BaseItem has received the type byte.
        setName(name);
    }

    public String getComments() {
        return comments;
    }

    public byte getEntityType() {
        return entityType;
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

    public String getOtherName() {
        return otherName;
    }

    public int getParentId() {
        return parentId;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /**
     * Answers through AppUtils.isNotBlank on the stored text, not through a null check.
     */
    public boolean hasComments() {
        return AppUtils.isNotBlank(comments);
    }

    public boolean hasOtherName() {
        // Uses the same AppUtils.isNotBlank test as hasComments.
        return AppUtils.isNotBlank(otherName);
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setEntityType(byte entityType) {
        this.entityType = entityType;
    }

    public void setFactSheetPath(String factSheetPath) {
        this.factSheetPath = factSheetPath;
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

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(Entity.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",name=").append(getName());
        // The type byte is printed as a number.
        sb.append(",entityType=").append((int) entityType);

        sb.append(",otherName=").append(otherName);
        sb.append(",comments=").append(comments);
        sb.append(",hasFactSheet=").append(hasFactSheet);
        sb.append(",hasImages=").append(hasImages);
        sb.append(",hasThumbnail=").append(hasThumbnail);
        sb.append(",parentId=").append(parentId);

        sb.append("]");

        return sb.toString();
    }
}
