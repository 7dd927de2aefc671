/*
 * Declares state lookups: one state by id, or its name or feature, all state ids, and a feature's
 * states as objects or ids, optionally narrowed to an id set.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.State;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for state rows.
 */
public interface StateDao extends Dao<State, Integer> {

    State getState(int stateId) throws SQLException;

    List<Integer> getStateIds() throws SQLException;

    List<Integer> getStateIdsForFeature(int featureId) throws SQLException;

    List<State> getStatesForFeature(int featureId) throws SQLException;

    List<State> getStatesForFeature(int featureId, Set<Integer> stateIds) throws SQLException;

    int getFeatureId(int stateId) throws SQLException;

    String getStateName(int stateId) throws SQLException;
}
