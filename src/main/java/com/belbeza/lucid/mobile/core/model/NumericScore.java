/*
 * Maps one row of numeric_score through ORMLite, and rows are read through NumericScoreDaoImpl.
 * Alongside the entity and value columns it inherits from Score, it holds the feature it scores
 * and two ranges, normal and outside, each stored as a minimum and a maximum. The column-name
 * constants are public so that queries can name the same columns that the annotations map.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.NumericScoreDaoImpl;

/**
 * Score row in numeric_score: an entity's normal range and outside range for a numeric feature.
 */
@DatabaseTable(tableName = "numeric_score", daoClass = NumericScoreDaoImpl.class)
public class NumericScore extends Score {

    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String NORMAL_MIN_FIELD = "normal_min";
    public static final String NORMAL_MAX_FIELD = "normal_max";
    public static final String OUTSIDE_MIN_FIELD = "outside_min";
    public static final String OUTSIDE_MAX_FIELD = "outside_max";

    /**
     * Boxed, so a row with no feature id reads as null rather than 0.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private Integer featureId;

    @DatabaseField(columnName = NORMAL_MIN_FIELD)
    private double normalMin;

    @DatabaseField(columnName = NORMAL_MAX_FIELD)
    private double normalMax;

    @DatabaseField(columnName = OUTSIDE_MIN_FIELD)
    private double outsideMin;

    @DatabaseField(columnName = OUTSIDE_MAX_FIELD)
    private double outsideMax;

    public Integer getFeatureId() {
        return featureId;
    }

    public double getNormalMin() {
        return normalMin;
    }

    public double getNormalMax() {
        return normalMax;
    }

    public double getOutsideMin() {
        return outsideMin;
    }

    public double getOutsideMax() {
        return outsideMax;
    }

    @Override
    public String toString() {
        // Widens the byte score to int for printing. A value of 2 with normal bounds 10.0 and 12.0
        // prints value=2 and normal=10.0..12.0.
        return NumericScore.class.getSimpleName() + "[id=" + getId() + ",value=" + (int) getValue()
                + ",entityId=" + getEntityId() + ",featureId=" + featureId
                + ",normal=" + normalMin + ".." + normalMax + ",outside=" + outsideMin + ".." + outsideMax + "]";
    }
}
