/*
 * Declares the numeric-score queries on top of ORMLite's generic Dao. They return a feature's
 * scores for a set of entities or for one entity, and the overall value range those scores span.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import androidx.core.util.Pair;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for numeric_score rows.
 */
public interface NumericScoreDao extends Dao<NumericScore, Integer> {

    List<NumericScore> getScores(int featureId, Set<Integer> entityIds) throws SQLException;

    List<NumericScore> getScores(int featureId, int entityId) throws SQLException;

    Pair<Double, Double> getScoreRange(int featureId, Set<Integer> entityIds) throws SQLException;
}
