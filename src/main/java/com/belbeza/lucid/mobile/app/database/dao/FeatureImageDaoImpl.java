/*
 * Reads the image rows of one feature through OrmLite. It binds the feature id as a query
 * parameter and returns the query's list as it is.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.FeatureImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for FeatureImage rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class FeatureImageDaoImpl
        extends BaseDaoImpl<FeatureImage, Integer> implements FeatureImageDao {

    public FeatureImageDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<FeatureImage> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public FeatureImageDaoImpl(ConnectionSource connectionSource, Class<FeatureImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The feature's images in position order.
     */
    @Override
    public List<FeatureImage> getImagesForFeature(int featureId) throws SQLException {
        QueryBuilder<FeatureImage, Integer> qb = queryBuilder();
        // SelectArg keeps the id out of the SQL text and binds it when the statement runs.
        qb.where().eq(FeatureImage.FEATURE_ID_FIELD, new SelectArg(featureId));
        // Id after position gives equal positions a fixed order, so images at position 2 with ids
        // 9 and 4 come out as 4, then 9.
        qb.orderBy(FeatureImage.POSITION_FIELD, true).orderBy(FeatureImage.ID_FIELD, true);
        return qb.query();
    }
}
