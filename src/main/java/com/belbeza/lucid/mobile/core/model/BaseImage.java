/*
 * Holds the persisted fields shared by image rows: caption, filename, position and file size, each
 * mapped to an ORMLite column named by the constants. It adds getters, setters and a toString for
 * logging. EntityImage and FeatureImage build on it and add the link to the item that owns the
 * image.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;

public abstract class BaseImage extends BaseModel implements Image {

    /**
     * The column names are public constants so queries can use them instead of repeating the
     * strings.
     */
    public static final String CAPTION_FIELD = "caption";
    public static final String FILENAME_FIELD = "filename";
    public static final String POSITION_FIELD = "position";
    public static final String SIZE_FIELD = "file_size";

    @DatabaseField(columnName = CAPTION_FIELD)
    public String caption;

    @DatabaseField(columnName = FILENAME_FIELD)
    public String filename;

    @DatabaseField(columnName = POSITION_FIELD)
    public int position;

    /**
     * New instances report -1 until a size is set or read from the file_size column.
     */
    @DatabaseField(columnName = SIZE_FIELD)
    public int size = -1;

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getFilename() {
        return filename;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getSize() {
        return size;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The label reads BaseImage even on a subclass instance, because it uses the class literal
        // rather than getClass(); both shown subclasses override toString.
        sb.append(BaseImage.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",caption=").append(caption);
        sb.append(",filename=").append(filename);
        sb.append(",position=").append(position);
        sb.append(",size=").append(size);

        sb.append("]");

        return sb.toString();
    }
}
