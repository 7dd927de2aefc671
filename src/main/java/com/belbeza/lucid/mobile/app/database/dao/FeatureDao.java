/*
 * Declares feature lookups that return whole rows, id lists filtered by one column, or a single
 * field of one feature.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.Feature;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for feature rows.
 */
public interface FeatureDao extends Dao<Feature, Integer> {

    Feature getFeature(int featureId) throws SQLException;

    List<Feature> getFeatures(Set<Integer> featureIds) throws SQLException;

    /**
     * Unlike the one-argument form, a null set here keeps every child of the group rather than
     * returning nothing.
     */
    List<Feature> getFeatures(int groupId, Set<Integer> featureIds) throws SQLException;

    List<Integer> getFeatureIds() throws SQLException;

    List<Integer> getFeatureIdsByType(byte featureType) throws SQLException;

    List<Integer> getFeatureIdsByGroupId(int groupId) throws SQLException;

    List<Integer> getFeatureIdsByFactSheetPath(String factSheetPath) throws SQLException;

    List<Integer> getBestFeatureIds() throws SQLException;

    /**
     * The implementation answers 0 for a missing feature, and getGroupId answers -1.
     */
    byte getFeatureType(int featureId) throws SQLException;

    byte getMatchType(int featureId) throws SQLException;

    int getGroupId(int featureId) throws SQLException;

    String getFeatureName(int featureId) throws SQLException;

    boolean hasImages(int featureId) throws SQLException;
}
