/*
 * Answers dependency-score questions with OrmLite query builders. It gives a count for one state
 * and value, the rows of a value filtered in memory to a state set, and the distinct feature ids
 * of one state and value. Each call builds a fresh query, binds its values through SelectArg, and
 * orders row results by id so callers see a stable order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.DependencyScore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for dependency_score rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class DependencyScoreDaoImpl
        extends BaseDaoImpl<DependencyScore, Integer> implements DependencyScoreDao {

    public DependencyScoreDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<DependencyScore> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public DependencyScoreDaoImpl(ConnectionSource connectionSource, Class<DependencyScore> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The number of dependency rows of the given value (1 negative, 2 positive) on the state.
     */
    @Override
    public long countByStateId(int stateId, byte value) throws SQLException {
        QueryBuilder<DependencyScore, Integer> qb = queryBuilder();
        qb.where().eq(DependencyScore.STATE_ID_FIELD, new SelectArg(stateId))
                .and().eq(DependencyScore.VALUE_FIELD, new SelectArg(value));
        // countOf turns the same where clause into a count query, so no rows are loaded.
        return qb.countOf();
    }

    /**
     * The rows of the given value whose controlling state is in the set.
     */
    @Override
    public List<DependencyScore> getByStateIds(Set<Integer> stateIds, byte value) throws SQLException {
        QueryBuilder<DependencyScore, Integer> qb = queryBuilder();
        // Only the value goes into SQL; every row of that value is read, and the state set is
        // applied below.
        qb.where().eq(DependencyScore.VALUE_FIELD, new SelectArg(value));
        qb.orderBy(DependencyScore.ID_FIELD, true);
        List<DependencyScore> scores = new ArrayList<>();
        for (DependencyScore score : qb.query()) {
            // A null set keeps every row of the value; an empty set keeps none.
            if (stateIds == null || stateIds.contains(score.getStateId())) {
                scores.add(score);
            }
        }
        return scores;
    }

    /**
     * The dependent features of the state for the given value, each once.
     */
    @Override
    public List<Integer> getFeatureIds(int stateId, byte value) throws SQLException {
        QueryBuilder<DependencyScore, Integer> qb = queryBuilder();
        qb.where().eq(DependencyScore.STATE_ID_FIELD, new SelectArg(stateId))
                .and().eq(DependencyScore.VALUE_FIELD, new SelectArg(value));
        // Ordering by id fixes which of several duplicate rows is met first, and so fixes the
        // order of the result.
        qb.orderBy(DependencyScore.ID_FIELD, true);
        List<Integer> featureIds = new ArrayList<>();
        for (DependencyScore score : qb.query()) {
            // Rows arrive by id, so first-seen order is kept: feature ids 4, 7, 4, null give [4,
            // 7].
            if (score.getFeatureId() != null && !featureIds.contains(score.getFeatureId())) {
                featureIds.add(score.getFeatureId());
            }
        }
        return featureIds;
    }
}
