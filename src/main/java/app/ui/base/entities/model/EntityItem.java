/*
 * Flat, mutable copy of an entity's id, type, parent and text fields for list display, taken once
 * at construction.
 */
package app.ui.base.entities.model;

import com.belbeza.lucid.mobile.core.model.Entity;

import app.util.AppUtils;

public class EntityItem {

    public int id;
    public byte type;
    public int parentId;
    public String comments;
    public String name;
    public String otherName;
    public String factSheetPath;
    public String thumbnailPath;

    public EntityItem(Entity e) {
        id = e.getId();
        type = e.getEntityType();
        parentId = e.getParentId();
        comments = e.getComments();
        name = e.getName();
        otherName = e.getOtherName();
        factSheetPath = e.getFactSheetPath();
        thumbnailPath = e.getThumbnailPath();
    }

    /**
     * Only a path that AppUtils.isNotBlank accepts counts as a fact sheet; the thumbnail check
     * below works the same way.
     */
    public boolean hasFactSheet() {
        return AppUtils.isNotBlank(factSheetPath);
    }

    public boolean hasThumbnail() {
        return AppUtils.isNotBlank(thumbnailPath);
    }
}
