/*
 * Image row of the feature_image table, tied to one Feature through a foreign column and adding
 * that link to BaseImage's shared fields.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.FeatureImageDaoImpl;

@DatabaseTable(tableName = "feature_image", daoClass = FeatureImageDaoImpl.class)
public class FeatureImage extends BaseImage {

    public static final String FEATURE_ID_FIELD = "feature_id";

    /**
     * ORMLite keeps the feature's id in feature_id, and by default a loaded image carries a
     * Feature with only that id set until it is refreshed.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD, foreign = true)
    private Feature feature;

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(FeatureImage.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",caption=").append(caption);
        sb.append(",filename=").append(filename);
        sb.append(",position=").append(position);

        // A missing feature prints as -1 instead of failing on the null.
        int featureId = (feature == null) ? -1 : feature.getId();
        sb.append(",feature_id=").append(featureId);

        sb.append("]");

        return sb.toString();
    }
}
