/*
 * Implements StateDao with ORMLite primary-key lookups and feature-filtered queries. The
 * per-feature methods all build on getStatesForFeature(int), so they share its ascending id order.
 * The id-set variant narrows that result in memory. Single-state lookups map a missing row to -1
 * or null instead of throwing.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for state rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class StateDaoImpl
        extends BaseDaoImpl<State, Integer> implements StateDao {

    public StateDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<State> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public StateDaoImpl(ConnectionSource connectionSource, Class<State> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public State getState(int stateId) throws SQLException {
        // ORMLite's queryForId returns null when no row has this id.
        return queryForId(stateId);
    }

    @Override
    public List<Integer> getStateIds() throws SQLException {
        QueryBuilder<State, Integer> qb = queryBuilder();
        // Only the id column is read, so each State here carries just its id.
        qb.selectColumns(State.ID_FIELD);
        qb.orderBy(State.ID_FIELD, true);
        List<Integer> ids = new ArrayList<>();
        for (State state : qb.query()) {
            ids.add(state.getId());
        }
        return ids;
    }

    @Override
    public List<Integer> getStateIdsForFeature(int featureId) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        // Keeps the id order of getStatesForFeature, so the ids line up with the states that
        // method returns.
        for (State state : getStatesForFeature(featureId)) {
            ids.add(state.getId());
        }
        return ids;
    }

    /**
     * The feature's states in id order.
     */
    @Override
    public List<State> getStatesForFeature(int featureId) throws SQLException {
        QueryBuilder<State, Integer> qb = queryBuilder();
        qb.where().eq(State.FEATURE_ID_FIELD, new SelectArg(featureId));
        qb.orderBy(State.ID_FIELD, true);
        return qb.query();
    }

    /**
     * The feature's states whose ids are in the set, in id order.
     */
    @Override
    public List<State> getStatesForFeature(int featureId, Set<Integer> stateIds) throws SQLException {
        List<State> states = new ArrayList<>();
        for (State state : getStatesForFeature(featureId)) {
            // A null set keeps every state of the feature and an empty set keeps none. Ids in the
            // set that belong to other features are never matched.
            if (stateIds == null || stateIds.contains(state.getId())) {
                states.add(state);
            }
        }
        return states;
    }

    /**
     * -1 when the state does not exist.
     */
    @Override
    public int getFeatureId(int stateId) throws SQLException {
        State state = queryForId(stateId);
        // Reads the whole row to take one column; a missing state gives -1 rather than an
        // exception.
        return state == null ? -1 : state.getFeatureId();
    }

    @Override
    public String getStateName(int stateId) throws SQLException {
        State state = queryForId(stateId);
        return state == null ? null : state.getName();
    }
}
