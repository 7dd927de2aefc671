/*
 * Declares reads of normal scores by state or by feature and entity, plus a state-to-entities map
 * built from a value bit mask.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import app.multimap.Multimap;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for normal_score rows.
 */
public interface NormalScoreDao extends Dao<NormalScore, Integer> {

    List<NormalScore> getByStateId(int stateId) throws SQLException;

    List<NormalScore> getByStateId(int stateId, Set<Integer> entityIds) throws SQLException;

    NormalScore getByStateId(int stateId, int entityId) throws SQLException;

    List<NormalScore> getByFeatureIdEntityId(int featureId, int entityId) throws SQLException;

    /**
     * The map holds only states reached by some entity in the set whose score value shares a bit
     * with the mask.
     */
    Multimap<Integer, Integer> getByFeatureIdWithMask(int featureId, int valueMask, Set<Integer> entityIds) throws SQLException;
}
