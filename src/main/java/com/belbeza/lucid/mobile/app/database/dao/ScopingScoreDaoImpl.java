/*
 * Implements ScopingScoreDao by reading a single column of scoping rows through ORMLite. The
 * non-null ids are collected into lists without repeats. Rows come back as partly filled
 * ScopingScore objects, and only the selected column is read from them.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.ScopingScore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for scoping_score rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class ScopingScoreDaoImpl
        extends BaseDaoImpl<ScopingScore, Integer> implements ScopingScoreDao {

    public ScopingScoreDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<ScopingScore> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public ScopingScoreDaoImpl(ConnectionSource connectionSource, Class<ScopingScore> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Every feature with scoping rows, each once.
     */
    @Override
    public List<Integer> getScopedFeatureIds() throws SQLException {
        QueryBuilder<ScopingScore, Integer> qb = queryBuilder();
        // Only the feature id column is selected, so the other fields of each returned
        // ScopingScore are left unset and must not be read.
        qb.selectColumns(ScopingScore.FEATURE_ID_FIELD);
        qb.distinct();
        List<Integer> featureIds = new ArrayList<>();
        for (ScopingScore score : qb.query()) {
            // Rows whose feature id is null are skipped, and the contains test drops any repeats
            // the query still yields. Ids keep the order in which the query returns them.
            if (score.getFeatureId() != null && !featureIds.contains(score.getFeatureId())) {
                featureIds.add(score.getFeatureId());
            }
        }
        return featureIds;
    }

    /**
     * The entities the feature does not apply to.
     */
    @Override
    public List<Integer> getNotScopedEntityIds(int featureId) throws SQLException {
        QueryBuilder<ScopingScore, Integer> qb = queryBuilder();
        qb.selectColumns(ScopingScore.ENTITY_ID_FIELD);
        // There is no distinct or ordering here, so the contains test drops repeats and ids keep
        // the database's row order. A feature with no rows gives an empty list.
        qb.where().eq(ScopingScore.FEATURE_ID_FIELD, new SelectArg(featureId));
        List<Integer> entityIds = new ArrayList<>();
        for (ScopingScore score : qb.query()) {
            if (score.getEntityId() != null && !entityIds.contains(score.getEntityId())) {
                entityIds.add(score.getEntityId());
            }
        }
        return entityIds;
    }
}
