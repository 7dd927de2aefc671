/*
 * Implements NumericScoreDao with ORMLite query builders that pass the feature and entity ids as
 * SelectArg parameters. Both getScores variants return rows in ascending id order. getScoreRange
 * folds the list from the set variant into one minimum and one maximum.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import androidx.core.util.Pair;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for numeric_score rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class NumericScoreDaoImpl
        extends BaseDaoImpl<NumericScore, Integer> implements NumericScoreDao {

    public NumericScoreDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<NumericScore> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public NumericScoreDaoImpl(ConnectionSource connectionSource, Class<NumericScore> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The feature's scores for the entities in the set.
     */
    @Override
    public List<NumericScore> getScores(int featureId, Set<Integer> entityIds) throws SQLException {
        QueryBuilder<NumericScore, Integer> qb = queryBuilder();
        // Only the feature is filtered in SQL, so every row of the feature is read before the
        // entity test below.
        qb.where().eq(NumericScore.FEATURE_ID_FIELD, new SelectArg(featureId));
        qb.orderBy(NumericScore.ID_FIELD, true);
        List<NumericScore> scores = new ArrayList<>();
        for (NumericScore score : qb.query()) {
            // A null set keeps every row and an empty set keeps none. For ids {4, 9}, rows with
            // entity ids 4, 7 and 9 reduce to the rows for 4 and 9, still in id order.
            if (entityIds == null || entityIds.contains(score.getEntityId())) {
                scores.add(score);
            }
        }
        return scores;
    }

    @Override
    public List<NumericScore> getScores(int featureId, int entityId) throws SQLException {
        QueryBuilder<NumericScore, Integer> qb = queryBuilder();
        qb.where().eq(NumericScore.FEATURE_ID_FIELD, new SelectArg(featureId))
                .and().eq(NumericScore.ENTITY_ID_FIELD, new SelectArg(entityId));
        qb.orderBy(NumericScore.ID_FIELD, true);
        return qb.query();
    }

    /**
     * The lowest and highest bound (normal or outside) of the feature's scores for the entities in
     * the set; -1 and -1 when there is none.
     */
    @Override
    public Pair<Double, Double> getScoreRange(int featureId, Set<Integer> entityIds) throws SQLException {
        double lower = Double.NaN;
        double upper = Double.NaN;
        for (NumericScore score : getScores(featureId, entityIds)) {
            // Each score contributes the lower of its two minimums and the higher of its two
            // maximums. Scores with normal 2..5 and outside 1..7, and with normal 3..9 and outside
            // 3..9, give a range of 1 to 9.
            double min = Math.min(score.getNormalMin(), score.getOutsideMin());
            double max = Math.max(score.getNormalMax(), score.getOutsideMax());
            if (Double.isNaN(lower) || min < lower) {
                lower = min;
            }
            if (Double.isNaN(upper) || max > upper) {
                upper = max;
            }
        }
        // If the loop read no score, lower is still NaN and the -1 pair is returned. A real range
        // whose bounds are both -1 yields the same pair.
        if (Double.isNaN(lower)) {
            return new Pair<>(-1.0, -1.0);
        }
        return new Pair<>(lower, upper);
    }
}
