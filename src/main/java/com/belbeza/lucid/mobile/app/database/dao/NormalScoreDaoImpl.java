/*
 * Reads normal-score rows through OrmLite. State lookups return rows in id order, optionally
 * narrowed in memory to an entity set, and the single-entity lookup takes the first match. The
 * mask lookup reads every score of a feature and groups the matching entity ids under their state
 * ids, each entity once per state. It builds the multimap's backing map directly.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import app.multimap.HashMultimap;
import app.multimap.Multimap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for normal_score rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class NormalScoreDaoImpl
        extends BaseDaoImpl<NormalScore, Integer> implements NormalScoreDao {

    public NormalScoreDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<NormalScore> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public NormalScoreDaoImpl(ConnectionSource connectionSource, Class<NormalScore> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public List<NormalScore> getByStateId(int stateId) throws SQLException {
        QueryBuilder<NormalScore, Integer> qb = queryBuilder();
        qb.where().eq(NormalScore.STATE_ID_FIELD, new SelectArg(stateId));
        qb.orderBy(NormalScore.ID_FIELD, true);
        return qb.query();
    }

    /**
     * The state's scores for the entities in the set.
     */
    @Override
    public List<NormalScore> getByStateId(int stateId, Set<Integer> entityIds) throws SQLException {
        List<NormalScore> scores = new ArrayList<>();
        // Reuses the one-argument query, so rows keep id order; a null set keeps all of them and
        // an empty set keeps none.
        for (NormalScore score : getByStateId(stateId)) {
            if (entityIds == null || entityIds.contains(score.getEntityId())) {
                scores.add(score);
            }
        }
        return scores;
    }

    /**
     * The one score of the entity for the state, or null when it has none.
     */
    @Override
    public NormalScore getByStateId(int stateId, int entityId) throws SQLException {
        QueryBuilder<NormalScore, Integer> qb = queryBuilder();
        qb.where().eq(NormalScore.STATE_ID_FIELD, new SelectArg(stateId))
                .and().eq(NormalScore.ENTITY_ID_FIELD, new SelectArg(entityId));
        // queryForFirst returns the first matching row or null; no order is set, so when several
        // rows match, the database decides which one comes back.
        return qb.queryForFirst();
    }

    @Override
    public List<NormalScore> getByFeatureIdEntityId(int featureId, int entityId) throws SQLException {
        QueryBuilder<NormalScore, Integer> qb = queryBuilder();
        qb.where().eq(NormalScore.FEATURE_ID_FIELD, new SelectArg(featureId))
                .and().eq(NormalScore.ENTITY_ID_FIELD, new SelectArg(entityId));
        qb.orderBy(NormalScore.ID_FIELD, true);
        return qb.query();
    }

    /**
     * State id to the ids of the entities in the set scored on it with a value sharing a bit
     * with the mask.
     */
    @Override
    public Multimap<Integer, Integer> getByFeatureIdWithMask(int featureId, int valueMask, Set<Integer> entityIds) throws SQLException {
        HashMultimap<Integer, Integer> stateEntities = new HashMultimap<>();
        QueryBuilder<NormalScore, Integer> qb = queryBuilder();
        // Only the feature is filtered in SQL; the mask, the state and the entity set are applied
        // per row below.
        qb.where().eq(NormalScore.FEATURE_ID_FIELD, new SelectArg(featureId));
        for (NormalScore score : qb.query()) {
            // A score is kept when its value has at least one mask bit. Value 5 (binary 101) with
            // mask 4 gives 4 and is kept; with mask 2 it gives 0 and is skipped. Rows without a
            // state are skipped because they have no key.
            if ((score.getValue() & valueMask) == 0 || score.getStateId() == null) {
                continue;
            }
            if (entityIds != null && !entityIds.contains(score.getEntityId())) {
                continue;
            }
            // A list is created on the first use of a state, so every key in the result has at
            // least one entity.
            List<Integer> entities = stateEntities.map.get(score.getStateId());
            if (entities == null) {
                entities = new ArrayList<>();
                stateEntities.map.put(score.getStateId(), entities);
            }
            // The contains check keeps each entity once per state, even when it has several
            // matching rows there.
            if (!entities.contains(score.getEntityId())) {
                entities.add(score.getEntityId());
            }
        }
        return stateEntities;
    }
}
