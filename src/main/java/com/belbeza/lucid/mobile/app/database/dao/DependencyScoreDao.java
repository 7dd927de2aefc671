/*
 * Declares queries over dependency scores, where a state and a byte value pick the rows and yield
 * counts, rows or feature ids.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.DependencyScore;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for dependency_score rows.
 */
public interface DependencyScoreDao extends Dao<DependencyScore, Integer> {

    long countByStateId(int stateId, byte value) throws SQLException;

    List<DependencyScore> getByStateIds(Set<Integer> stateIds, byte value) throws SQLException;

    List<Integer> getFeatureIds(int stateId, byte value) throws SQLException;
}
