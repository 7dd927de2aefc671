/*
 * Reads feature rows through OrmLite. Set and group lookups query rows in id order and apply the
 * id set in memory. Id lists select only the id column, in ascending order. Single-field reads
 * load the whole row by id and fall back to 0, -1, null or false when no row exists. The group
 * query treats group ids of 0 or below as the root level.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.Feature;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for feature rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class FeatureDaoImpl
        extends BaseDaoImpl<Feature, Integer> implements FeatureDao {

    public FeatureDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<Feature> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public FeatureDaoImpl(ConnectionSource connectionSource, Class<Feature> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public Feature getFeature(int featureId) throws SQLException {
        return queryForId(featureId);
    }

    /**
     * The features whose ids are in the set, in id order.
     */
    @Override
    public List<Feature> getFeatures(Set<Integer> featureIds) throws SQLException {
        List<Feature> features = new ArrayList<>();
        // A null or empty set returns an empty list without a query, unlike the group overload,
        // where null means all.
        if (featureIds == null || featureIds.isEmpty()) {
            return features;
        }
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        // The whole table is read in id order and filtered here, so the cost grows with the table,
        // not with the set.
        qb.orderBy(Feature.ID_FIELD, true);
        for (Feature feature : qb.query()) {
            if (featureIds.contains(feature.getId())) {
                features.add(feature);
            }
        }
        return features;
    }

    /**
     * The children of a group whose ids are in the set, in id order; a group id of 0 or less
     * gives the root features. The list may be added to.
     */
    @Override
    public List<Feature> getFeatures(int groupId, Set<Integer> featureIds) throws SQLException {
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        if (groupId > 0) {
            qb.where().eq(Feature.GROUP_ID_FIELD, new SelectArg(groupId));
        } else {
            // Any group id of 0 or below, such as 0 or -1, counts as root, so roots stored with
            // either value are found.
            qb.where().le(Feature.GROUP_ID_FIELD, new SelectArg(0));
        }
        qb.orderBy(Feature.ID_FIELD, true);
        List<Feature> features = new ArrayList<>();
        for (Feature feature : qb.query()) {
            // A null set keeps every child; the result is a fresh ArrayList, so callers may add to
            // it.
            if (featureIds == null || featureIds.contains(feature.getId())) {
                features.add(feature);
            }
        }
        return features;
    }

    @Override
    public List<Integer> getFeatureIds() throws SQLException {
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        return ids(qb);
    }

    @Override
    public List<Integer> getFeatureIdsByType(byte featureType) throws SQLException {
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        qb.where().eq(Feature.FEATURE_TYPE_FIELD, new SelectArg(featureType));
        return ids(qb);
    }

    @Override
    public List<Integer> getFeatureIdsByGroupId(int groupId) throws SQLException {
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        // This is an exact match, so 0 here finds only features stored with 0, not the negative
        // group ids that the root query also takes.
        qb.where().eq(Feature.GROUP_ID_FIELD, new SelectArg(groupId));
        return ids(qb);
    }

    @Override
    public List<Integer> getFeatureIdsByFactSheetPath(String factSheetPath) throws SQLException {
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        qb.where().eq(Feature.FACT_SHEET_PATH_FIELD, new SelectArg(factSheetPath));
        return ids(qb);
    }

    /**
     * The features marked include_in_best.
     */
    @Override
    public List<Integer> getBestFeatureIds() throws SQLException {
        QueryBuilder<Feature, Integer> qb = queryBuilder();
        // The true flag is bound as a parameter and compared with the best-inclusion column.
        qb.where().eq(Feature.INCLUDE_IN_BEST_FIELD, new SelectArg(true));
        return ids(qb);
    }

    /**
     * 0 when the feature does not exist.
     */
    @Override
    public byte getFeatureType(int featureId) throws SQLException {
        Feature feature = queryForId(featureId);
        // A missing feature and a stored type of 0 both give 0.
        return feature == null ? 0 : feature.getFeatureType();
    }

    @Override
    public byte getMatchType(int featureId) throws SQLException {
        Feature feature = queryForId(featureId);
        // A missing feature gives 0, as with the type.
        return feature == null ? 0 : feature.getMatchType();
    }

    /**
     * -1 when the feature does not exist.
     */
    @Override
    public int getGroupId(int featureId) throws SQLException {
        Feature feature = queryForId(featureId);
        return feature == null ? -1 : feature.getGroupId();
    }

    @Override
    public String getFeatureName(int featureId) throws SQLException {
        Feature feature = queryForId(featureId);
        return feature == null ? null : feature.getName();
    }

    @Override
    public boolean hasImages(int featureId) throws SQLException {
        Feature feature = queryForId(featureId);
        // A missing feature reads as having no images.
        return feature != null && feature.getHasImages();
    }

    private List<Integer> ids(QueryBuilder<Feature, Integer> qb) throws SQLException {
        // Only the id column is fetched, so the row objects carry nothing but ids; ascending order
        // is applied to every id query.
        qb.selectColumns(Feature.ID_FIELD);
        qb.orderBy(Feature.ID_FIELD, true);
        List<Integer> ids = new ArrayList<>();
        for (Feature feature : qb.query()) {
            ids.add(feature.getId());
        }
        return ids;
    }
}
