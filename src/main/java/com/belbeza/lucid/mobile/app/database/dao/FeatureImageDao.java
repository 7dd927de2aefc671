/*
 * Declares the single image query for a feature, which returns its image rows in display order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.FeatureImage;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for FeatureImage rows.
 */
public interface FeatureImageDao extends Dao<FeatureImage, Integer> {

    List<FeatureImage> getImagesForFeature(int featureId) throws SQLException;
}
