/*
 * Runs an interactive identification key: the user selects states of features or enters numeric
 * values, each choice is scored against database rows, and entities that fail any selection are
 * discarded. Shared BitSets and count tables hold the id universe, the selections, each entity's
 * matches, and which features are active, discarded by state dependencies or suppressed by
 * scoping. initKey or refresh fills the id sets, then restart, initDependencies and initScopes set
 * the starting state in that order. Each select or unselect call matches forward or backward,
 * calls reportMatches, re-checks dependencies and scopes and publishes EventBus events.
 * differences ranks active features by how they split chosen entities.
 */
package app.matching;

import timber.log.Timber;
import android.util.Log;
import android.util.SparseArray;

import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.DependencyScore;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.MatchingOptions;
import app.core.FeatureFlags;
import app.core.MainApplication;
import app.events.AppEvent;
import app.events.EventBus;
import app.history.NumericInputParser;
import app.multimap.CountTable;
import app.multimap.HashMultimap;
import app.multimap.HashValueMultimap;
import app.multimap.Multimap;
import app.multimap.NestedMultimap;
import app.multimap.Table;
import app.multimap.ValueMultimap;
import app.selection.FeatureSelectionEvent;
import app.sessions.LogItem;
import app.sessions.SessionLog;
import app.util.AppUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchingEngine {
    public static final String TAG;
    /**
     * Built in the constructor with all options on; the matching methods in this class read the
     * engine's own allowMisints, retainUncerts and matchingType fields, not this object.
     */
    public MatchingOptions config;
    /**
     * When true, score value 8 counts as 1 and 16 as 2 in getNormalValue, 8 counts as 1 for
     * numeric scores, and the misinterpreted bits are added to the normal best-value filter mask.
     */
    public boolean allowMisints = true;
    /**
     * When true, an uncertain score (value 4) counts as a match: it maps to 1 in getNormalValue
     * and scoreNumericEntity, and bit 4 joins the normal best-value mask.
     */
    public boolean retainUncerts = true;
    /**
     * 1 means an entity must match every selected state of a feature; any other value makes
     * isEntityFullyMatched look up each feature's own match type from the database.
     */
    public int matchingType = 0;
    /**
     * selectFeature raises both counts, so a numeric entry counts as a feature and a state;
     * reportMatches treats the session as having selections when either count is above zero.
     */
    public int selectedFeatureCount = 0;
    public int selectedStateCount = 0;
    /**
     * Set true by initKey even when it throws, cleared by reset; save does nothing while it is
     * false.
     */
    public boolean initialized = false;
    /**
     * The key's features, states and entities after intersection with any selected subsets, filled
     * by fillItemIdSets; restart copies featureIds into activeFeatures and entityIds into
     * restoredEntities.
     */
    public BitSet featureIds = new BitSet();
    public BitSet stateIds = new BitSet();
    public BitSet entityIds = new BitSet();
    /**
     * Features of type 3 and entities of type 2, limited to the id sets above; type 3 features are
     * left out of countRootFeatures and type 2 entities out of the remaining and discarded counts.
     */
    public BitSet typeThreeFeatures = new BitSet();
    public BitSet typeTwoEntities = new BitSet();
    /**
     * Features currently offered. A feature leaves it together with any group left without an
     * active child (removeUnneededParents) and returns with its inactive ancestors
     * (activateFeature).
     */
    public BitSet activeFeatures = new BitSet();
    /**
     * Features turned off by state dependencies; checkScopes skips them, so discarding takes
     * precedence over scoping.
     */
    public BitSet discardedFeatures = new BitSet();
    /**
     * Scoped features hidden because of the remaining entities; set wholesale by initScopes and
     * then updated by checkScopes.
     */
    public BitSet scopeSuppressedFeatures = new BitSet();
    /**
     * Entities matching every selection, rebuilt by reportMatches; after it runs restoredEntities
     * holds the same ids and discardedEntities the rest of entityIds.
     */
    public BitSet matchedEntities = new BitSet();
    public BitSet restoredEntities = new BitSet();
    public BitSet discardedEntities = new BitSet();
    public BitSet selectedFeatures = new BitSet();
    public BitSet selectedStates = new BitSet();
    /**
     * Subset ids the user chose; restart and refresh keep them, only reset or setSelectedSubsets
     * clear them.
     */
    public BitSet selectedSubsets = new BitSet();
    /**
     * Features that have scoping scores; when empty, every caller skips scope handling.
     */
    public BitSet scopedFeatures = new BitSet();
    /**
     * Numeric input per selected feature; calculateBackwardMatch rescores with the stored input,
     * so an input must be replaced or removed only after its old matches are taken out.
     */
    public SparseArray<NumericInputHolder> featureInputs = new SparseArray<>();
    public BitSet matchedFeatures = new BitSet();
    public BitSet matchedStates = new BitSet();
    public CountTable<Integer, Integer> featureCounts = new CountTable<>();
    public CountTable<Integer, Integer> stateDependencyCounts = new CountTable<>();
    /**
     * Entity id to the feature ids it currently matches; isEntityFullyMatched compares its count
     * with selectedFeatureCount.
     */
    public ValueMultimap<Integer, Integer> entityMatchCounts = new HashValueMultimap<>();
    /**
     * Entity to feature to the matched state ids, with -1 for a match on numeric input; lets a
     * feature leave entityMatchCounts only when its last matching state is unselected.
     */
    public NestedMultimap<Integer, Integer> pairCounts = new NestedMultimap<>();
    /**
     * Feature id to its selected state ids, or -1 for a numeric entry; under match type 1 an
     * entity needs as many pairCounts entries for the feature as this holds.
     */
    public ValueMultimap<Integer, Integer> groupCounts = new HashValueMultimap<>();
    /**
     * Keyed by feature and dependency type: keys 1 and 2 count selected states whose dependency
     * rows of that type point at the feature, key 3 is bumped per type-2 row in initDependencies.
     * Read by isDependencySatisfied.
     */
    public CountTable<Integer, Integer> negativeCounts = new CountTable<>();
    /**
     * Feature and entity to 1 when getNotScopedEntityIds lists the entity for that feature; filled
     * lazily per feature in checkScopes, emptied by reset and refresh but kept by restart.
     */
    public CountTable<Integer, Integer> scopeCounts = new CountTable<>();
    /**
     * Per-id caches of parent, group and match-type lookups; a failed lookup stores -1 (parent,
     * group) or 0 (match type) and is not retried until reset clears them.
     */
    public SparseArray<Integer> parentIdCache = new SparseArray<>();
    public SparseArray<Integer> groupIdCache = new SparseArray<>();
    public SparseArray<Byte> matchTypeCache = new SparseArray<>();
    /**
     * Selection events recorded when history is enabled; restart replaces it with an empty log,
     * and copyHistory hands out copies.
     */
    public SessionLog history = new SessionLog();

    static {
        TAG = "a";
    }

    /**
     * Gives the option object the same defaults as the fields above: misints allowed, uncertain
     * scores retained, match type 0.
     */
    public MatchingEngine() {
        this.config = new MatchingOptions();
        this.config.allowMisints = true;
        this.config.retainUncerts = true;
        this.config.matchingType = 0;
    }

    /**
     * Undoes applyEntityMatch for one entity. For a state (positive id) only that state leaves the
     * entity's feature entry, and the feature leaves entityMatchCounts once no selected state of
     * it still matches; e.g. states 7 and 9 of feature 3 both match entity 5, so unselecting 7
     * keeps feature 3 for entity 5. For numeric input (id -1) both entries go at once.
     */
    public final void applyBackwardMatch(int itemId, int associatedStateId, int entityId, byte scoreValue) {
        if (associatedStateId > 0) {
            this.pairCounts.remove(Integer.valueOf(entityId), Integer.valueOf(itemId), Integer.valueOf(associatedStateId));
            if (this.pairCounts.count(Integer.valueOf(entityId), Integer.valueOf(itemId)) == 0) {
                this.entityMatchCounts.remove(Integer.valueOf(entityId), Integer.valueOf(itemId));
            }
        } else {
            this.entityMatchCounts.remove(Integer.valueOf(entityId), Integer.valueOf(itemId));
            this.pairCounts.remove(Integer.valueOf(entityId), Integer.valueOf(itemId), -1);
        }
    }

    /**
     * Records that the entity matches the feature, through the given state or, when the state id
     * is not positive, through numeric input stored as -1 in pairCounts.
     */
    public final void applyEntityMatch(int itemId, int associatedStateId, int entityId, byte scoreValue) {
        if (associatedStateId > 0) {
            this.pairCounts.put(Integer.valueOf(entityId), Integer.valueOf(itemId), Integer.valueOf(associatedStateId));
            int count = this.pairCounts.count(Integer.valueOf(entityId), Integer.valueOf(itemId));
            if (count > 0) {
                this.entityMatchCounts.put(Integer.valueOf(entityId), Integer.valueOf(itemId));
            }
        } else {
            this.entityMatchCounts.put(Integer.valueOf(entityId), Integer.valueOf(itemId));
            this.pairCounts.put(Integer.valueOf(entityId), Integer.valueOf(itemId), -1);
        }
    }

    /**
     * Scores how well a normal feature splits the given entities; lower is better, since
     * differences sorts ascending. Per state it counts entities with a score passing the mask,
     * adds to every state the entities with no such score (they stay possible whatever state is
     * chosen) and returns the sum of squared counts over their sum, the counts' average weighted
     * by themselves. NaN when nothing is scored or on any exception.
     */
    public final double calculateNormalBestValue(int featureId, Set<Integer> entityIds) {
        Timber.v("calculateNormalBestValueNew, featureId: %d", featureId);
        DatabaseHelper dbHelper = getDatabase();
        double sumOfSquares;
        double total;
        try {
            // score value flags to include: uncertain (4) and misinterpreted (8, 16) on demand
            int filterMask = this.retainUncerts ? 7 : 3;
            // With both options on the mask is 7 | 0x18 = 31; with both off it is 3, covering only
            // bits 1 and 2.
            if (this.allowMisints) {
                filterMask |= 0x18;
            }
            Multimap<Integer, Integer> stateEntityMap = dbHelper.getNormalScoreDao().getByFeatureIdWithMask(featureId, filterMask, entityIds);
            // The cast needs the DAO to return a HashMultimap; any other Multimap throws, and the
            // catch turns that into NaN.
            if (((HashMultimap<Integer, Integer>) stateEntityMap).map.size() == 0) {
                return Double.NaN;
            }
            // States with no scored entity get a count of 0; an entity scored for several states
            // is counted once in entitySubset.
            List<Integer> validStates = dbHelper.getStateDao().getStateIdsForFeature(featureId);
            int[] counts = new int[validStates.size()];
            Set<Integer> entitySubset = new HashSet<>();
            for (int i = 0; i < validStates.size(); i++) {
                Integer stateId = validStates.get(i);
                List<Integer> affectedEntities = ((HashMultimap<Integer, Integer>) stateEntityMap).map.get(stateId);
                if (affectedEntities == null) {
                    affectedEntities = new ArrayList<>();
                }
                counts[i] = affectedEntities.size();
                entitySubset.addAll(affectedEntities);
            }
            // Entities in the set with no qualifying score for any state.
            int finalCount = entityIds.size() - entitySubset.size();
            // When not one entity is scored, every state would get the same count, so there is
            // nothing to rank.
            if (finalCount == entityIds.size()) {
                return Double.NaN;
            }
            sumOfSquares = 0.0d;
            total = 0.0d;
            // Example: 4 entities, state A scores {1,2}, state B {2,3}: finalCount = 4 - 3 = 1,
            // counts become 3 and 3, total 6, squares 18, result 3.0.
            for (int i = 0; i < validStates.size(); i++) {
                counts[i] = counts[i] + finalCount;
                total += counts[i];
                sumOfSquares += Math.pow(counts[i], 2.0d);
            }
        } catch (Exception e) {
            Timber.e(e, "Exception: %s", e.getMessage());
            return Double.NaN;
        }
        return sumOfSquares / total;
    }

    /**
     * Numeric counterpart of calculateNormalBestValue. Outside ranges of scores read as 1 (8 too
     * when misints are allowed) give sorted boundary points; each such score adds one to the slot
     * of its lower bound and of every later point up to its upper bound, unscored entities are
     * added to every slot, and the result is sum of squares over sum. NaN on no scores, no type 1
     * score or a SQLException.
     */
    public final double calculateNumericBestValue(int featureId, Set<Integer> entityIds) {
        Log.v(TAG, "calculateNumericBestValue, featureId: " + featureId);
        double sumOfSquares;
        double total;
        try {
            Set<Double> setOfPoints = new HashSet<>();
            double highest = -1.0d;
            List<NumericScore> scores = getDatabase().getNumericScoreDao().getScores(featureId, entityIds);
            if (AppUtils.isNullOrEmpty(scores)) {
                return Double.NaN;
            }
            for (NumericScore score : scores) {
                byte scoreValue = score.getValue();
                if (this.allowMisints && scoreValue == 8) {
                    scoreValue = 1;
                }
                if (scoreValue == 1) {
                    double outMin = score.getOutsideMin();
                    double outMax = score.getOutsideMax();
                    setOfPoints.add(Double.valueOf(outMin));
                    setOfPoints.add(Double.valueOf(outMax));
                    if (outMax > highest) {
                        highest = outMax;
                    }
                }
            }
            // The extra point one above the highest upper bound is greater than every outMax, so
            // the inner loop below stops before it; with no points nothing is added and there are
            // no slots.
            if (setOfPoints.size() > 0) {
                setOfPoints.add(Double.valueOf(highest + 1.0d));
            }
            List<Double> listOfPoints = new ArrayList<>(setOfPoints);
            Collections.sort(listOfPoints);
            Log.v(TAG, "intervals: " + listOfPoints);
            int n = listOfPoints.size();
            // Slots are the n - 1 gaps between consecutive points; with n = 0 there are none.
            int intervalCount = n > 0 ? n - 1 : 0;
            int[] counts = new int[intervalCount];
            Set<Integer> entitiesScored = new HashSet<>();
            for (NumericScore score : scores) {
                byte scoreValue = score.getValue();
                if (this.allowMisints && scoreValue == 8) {
                    scoreValue = 1;
                }
                if (scoreValue == 1) {
                    double outMin = score.getOutsideMin();
                    double outMax = score.getOutsideMax();
                    // count every interval from the one starting at outMin up to outMax
                    for (int j = 0; j + 1 < n; j++) {
                        if (outMin == listOfPoints.get(j).doubleValue()) {
                            counts[j] = counts[j] + 1;
                            // Slot i2 is the gap starting at point i2 and counts while that point
                            // is at most outMax. Index n - 1, past the array's end, is never
                            // reached because point n - 1 exceeds every outMax.
                            int i2 = j + 1;
                            while (i2 < n) {
                                if (listOfPoints.get(i2).doubleValue() > outMax) {
                                    break;
                                }
                                counts[i2] = counts[i2] + 1;
                                i2++;
                            }
                            break;
                        }
                    }
                    // An entity with several type 1 scores is counted once.
                    entitiesScored.add(score.getEntityId());
                }
            }
            for (int i = 0; i < intervalCount; i++) {
                Log.v(TAG, "counts[" + i + "]: " + counts[i]);
            }
            int unscoredCount = entityIds.size() - entitiesScored.size();
            if (unscoredCount == entityIds.size()) {
                return Double.NaN;
            }
            sumOfSquares = 0.0d;
            total = 0.0d;
            // Example: 3 entities, ranges [0,10] and [5,20]: points 0,5,10,20,21; the first adds
            // to slots 0-2, the second to slots 1-3, giving 1,2,2,1; the one unscored entity makes
            // 2,3,3,2, total 10, squares 26, result 2.6.
            for (int i = 0; i < intervalCount; i++) {
                counts[i] = counts[i] + unscoredCount;
                total += counts[i];
                sumOfSquares += Math.pow(counts[i], 2.0d);
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
            return Double.NaN;
        }
        return sumOfSquares / total;
    }

    /**
     * Removes the matches the currently stored input gave this feature: entities scoring 1 or 2
     * under scoreEntities lose the feature's -1 entry. It rescores with featureInputs, so callers
     * run it before the input is replaced or removed.
     */
    public final void calculateBackwardMatch(int itemId) {
        Log.v(TAG, "calculateBackwardMatch, featureId: " + itemId);
        NumericInputHolder input = this.featureInputs.get(itemId);
        if (input != null && !input.isEmpty()) {
            try {
                SparseArray<Byte> scores = scoreEntities(itemId, input);
                int n = scores.size();
                for (int i = 0; i < n; i++) {
                    int entityId = scores.keyAt(i);
                    byte scoreValue = scores.get(entityId).byteValue();
                    if (scoreValue == 1 || scoreValue == 2) {
                        Timber.v("entityId: %d, scoreValue: %d", new Object[]{Integer.valueOf(entityId), Byte.valueOf(scoreValue)});
                        applyBackwardMatch(itemId, -1, entityId, scoreValue);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "exception during unselectFeature: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Adds a -1 match for the feature to every entity whose numeric scores give 1 (inside the
     * normal range, or uncertain when retained) or 2 (inside the outside range) for the stored
     * input; a missing or empty input changes nothing.
     */
    public final void calculateForwardMatch(int featureId) {
        Timber.d("calculateForwardMatch, featureId: %d", featureId);
        NumericInputHolder input = this.featureInputs.get(featureId);
        if (input != null && !input.isEmpty()) {
            try {
                SparseArray<Byte> scores = scoreEntities(featureId, input);
                int n = scores.size();
                for (int i = 0; i < n; i++) {
                    int entityId = scores.keyAt(i);
                    byte scoreValue = scores.get(entityId).byteValue();
                    if (scoreValue == 1 || scoreValue == 2) {
                        Timber.v("entityId: %d, scoreValue: %d", new Object[]{Integer.valueOf(entityId), Byte.valueOf(scoreValue)});
                        applyEntityMatch(featureId, -1, entityId, scoreValue);
                    }
                }
            } catch (Exception e) {
                Timber.e(e, "Exception: %s", e.getMessage());
            }
        }
    }

    /**
     * Reverses calculateStateForwardMatch for one state: each entity whose score for the state
     * maps to 1 or 2 loses that state from its match on itemId. The options must read as they did
     * at selection for exactly the added entries to be removed.
     */
    public final void calculateStateBackwardMatch(int itemId, int stateId) {
        Log.v(TAG, "calculateStateBackwardMatch, stateId: " + stateId);
        try {
            List<NormalScore> scores = getDatabase().getNormalScoreDao().getByStateId(stateId);
            for (NormalScore score : scores) {
                byte scoreValue = getNormalValue(score);
                if (scoreValue == 1 || scoreValue == 2) {
                    int entityId = score.getEntityId();
                    Timber.v("entityId: %d, scoreValue: %d", new Object[]{Integer.valueOf(entityId), Byte.valueOf(scoreValue)});
                    applyBackwardMatch(itemId, stateId, entityId, scoreValue);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception during unselectState: " + e.getMessage(), e);
        }
    }

    /**
     * Adds the state as a match of feature itemId for each entity whose score for it maps to 1 or
     * 2 under getNormalValue, so uncertain and misinterpreted scores count according to the
     * options.
     */
    public final void calculateStateForwardMatch(int itemId, int stateId) {
        Log.v(TAG, "calculateStateForwardMatch(): stateId: " + stateId);
        try {
            List<NormalScore> scores = getDatabase().getNormalScoreDao().getByStateId(stateId);
            for (NormalScore score : scores) {
                byte scoreValue = getNormalValue(score);
                if (scoreValue == 1 || scoreValue == 2) {
                    int entityId = score.getEntityId();
                    Timber.v("entityId: %d, scoreValue: %d", new Object[]{Integer.valueOf(entityId), Byte.valueOf(scoreValue)});
                    applyEntityMatch(itemId, stateId, entityId, scoreValue);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "exception during selectState: " + e.getMessage(), e);
        }
    }

    // 1: the scores do not separate the entities, 2: they do, 0: on error
    public final int calculateNormalDifference(int featureId, Set<Integer> subsetEntityIds) {
        // Checks each state of the feature in turn: a state scored for some but not all of the
        // subset, or scored with differing mapped values, makes the feature separate them. States
        // with no scores in the subset are skipped, so a feature with no scores at all gives 1.
        Log.d(TAG, "calculateNormalDifference, featureId: " + featureId);
        DatabaseHelper dbHelper = getDatabase();
        try {
            for (Integer stateId : dbHelper.getStateDao().getStateIdsForFeature(featureId)) {
                List<NormalScore> normalScores = dbHelper.getNormalScoreDao().getByStateId(stateId.intValue(), subsetEntityIds);
                if (normalScores.size() == 0) {
                    continue;
                }
                if (normalScores.size() != subsetEntityIds.size()) {
                    return 2;
                }
                byte referenceValue = getNormalValue(normalScores.get(0));
                for (int i = 1; i < normalScores.size(); i++) {
                    if (referenceValue != getNormalValue(normalScores.get(i))) {
                        return 2;
                    }
                }
            }
            return 1;
        } catch (Exception e) {
            Log.e(TAG, "exception: " + e.getMessage(), e);
            return 0;
        }
    }

    // 1: the scores do not separate the entities, 2: they do, 0: on error
    public final int calculateNumericDifference(int featureId, Set<Integer> subsetEntityIds) {
        // Compares only the mapped numeric score values, not the ranges, so two entities scored 1
        // with different ranges still give 1.
        Log.v(TAG, "calculateNumericDifference, featureId: " + featureId);
        try {
            List<NumericScore> scores = getDatabase().getNumericScoreDao().getScores(featureId, subsetEntityIds);
            if (scores.size() == 0) {
                return 1;
            }
            // A score count that differs from the subset size, e.g. 2 of 3 entities scored, counts
            // as separating.
            if (scores.size() != subsetEntityIds.size()) {
                return 2;
            }
            // Each value is compared with the previous one, which equals the first for as long as
            // the loop continues.
            byte referenceValue = getNumericValue(scores.get(0).getValue());
            int i = 1;
            while (i < scores.size()) {
                byte nextValue = getNumericValue(scores.get(i).getValue());
                if (nextValue != referenceValue) {
                    return 2;
                }
                i++;
                referenceValue = nextValue;
            }
            return 1;
        } catch (Exception e) {
            Log.e(TAG, "exception: " + e.getMessage(), e);
            return 0;
        }
    }

    /**
     * Re-evaluates every scoped feature that is not discarded against the remaining entities,
     * suppressing or restoring it, and returns whether any changed so the caller can publish
     * features_changed. A feature's scope rows are read on its first visit; a failed read stores
     * nothing, so the read is tried again on the next call.
     */
    public final boolean checkScopes() {
        Log.d(TAG, "checkScopes, entered");
        int removedFeatures = 0;
        int restoredFeatures = 0;
        for (int i = this.scopedFeatures.nextSetBit(0); i >= 0; i = this.scopedFeatures.nextSetBit(i + 1)) {
            if (this.discardedFeatures.get(i)) {
                continue;
            }
            if (!this.scopeCounts.counts.containsKey(Integer.valueOf(i))) {
                Log.v(TAG, "initScopes: " + i);
                try {
                    List<Integer> entityIds = getDatabase().getScopingScoreDao().getNotScopedEntityIds(i);
                    for (Integer entityId : entityIds) {
                        this.scopeCounts.put(Integer.valueOf(i), entityId, 1);
                    }
                } catch (SQLException e) {
                    Log.e(TAG, "error during initScopes: " + e.getMessage(), e);
                }
            }
            boolean notScoped;
            // A selected feature is never suppressed.
            if (isFeatureSelected(i)) {
                notScoped = false;
            } else {
                // with no restored entities the current state is kept
                notScoped = this.scopeSuppressedFeatures.get(i);
                // Suppressed when at least one restored entity has a 1 for the feature; e.g.
                // restored {4,6} with entity 6 listed suppresses it, with neither listed it is
                // restored.
                for (int j = this.restoredEntities.nextSetBit(0); j >= 0; j = this.restoredEntities.nextSetBit(j + 1)) {
                    if (this.scopeCounts.get(Integer.valueOf(i), Integer.valueOf(j)) == 1) {
                        notScoped = true;
                        break;
                    }
                    notScoped = false;
                }
            }
            Log.v(TAG, "checkScopes: feature: " + i + ", notScoped: " + notScoped);
            // Only transitions are counted and acted on: newly suppressed features leave
            // activeFeatures with any group left empty, newly unsuppressed ones are activated with
            // their inactive ancestors.
            if (notScoped) {
                if (!this.scopeSuppressedFeatures.get(i)) {
                    this.scopeSuppressedFeatures.set(i);
                    if (this.activeFeatures.get(i)) {
                        removeUnneededParents(i);
                    }
                    Log.v(TAG, "checkScopes(): removed: " + i);
                    removedFeatures++;
                }
            } else if (this.scopeSuppressedFeatures.get(i)) {
                this.scopeSuppressedFeatures.clear(i);
                if (!this.activeFeatures.get(i)) {
                    activateFeature(i);
                }
                Log.v(TAG, "checkScopes(): restored: " + i);
                restoredFeatures++;
            }
        }
        return removedFeatures > 0 || restoredFeatures > 0;
    }

    /**
     * Returns the selected subsets of the given type; a SQLException returns those collected so
     * far.
     */
    public Set<Integer> getSelectedSubsetIds(byte subsetType) {
        Set<Integer> subsetIds = new HashSet<>();
        try {
            for (Integer subsetId : getDatabase().getSubsetDao().getSubsetIdsByType(subsetType)) {
                if (this.selectedSubsets.get(subsetId.intValue())) {
                    subsetIds.add(subsetId);
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return subsetIds;
    }

    /**
     * Every database access in this class goes through the helper held by MainApplication.
     */
    public final DatabaseHelper getDatabase() {
        return MainApplication.getInstance().getDatabaseHelper();
    }

    /**
     * Returns -1 when the lookup throws.
     */
    public final int getFeatureIdForState(int stateId) {
        int featureId;
        try {
            featureId = getDatabase().getStateDao().getFeatureId(stateId);
        } catch (SQLException e) {
            Log.e(TAG, "exception: " + e.getMessage(), e);
            featureId = -1;
        }
        return featureId;
    }

    /**
     * Unions the item ids of every selected subset of the given type; fillItemIdSets reads type 1
     * items as feature ids and type 2 items as entity ids.
     */
    public final BitSet getSubsetEntityIds(byte subsetType) {
        BitSet entityIds = new BitSet();
        try {
            for (int i = this.selectedSubsets.nextSetBit(0); i > 0; i = this.selectedSubsets.nextSetBit(i + 1)) {
                if (getDatabase().getSubsetDao().getSubset(i).getSubsetType() == subsetType) {
                    for (Integer intValue : getDatabase().getSubsetItemDao().getItemIds(i)) {
                        entityIds.set(intValue.intValue());
                    }
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return entityIds;
    }

    /**
     * Maps a stored normal score to the value matching uses: 4 becomes 1 when uncertain scores are
     * retained, 8 becomes 1 and 16 becomes 2 when misints are allowed, anything else passes
     * through. The callers count only 1 and 2 as matches.
     */
    public final byte getNormalValue(NormalScore score) {
        byte value = score.getValue();
        if (this.retainUncerts && value == 4) {
            value = 1;
        } else if (this.allowMisints && value == 8) {
            value = 1;
        } else if (this.allowMisints && value == 16) {
            value = 2;
        }
        return value;
    }

    /**
     * Numeric scores map only 8 to 1, and only when misints are allowed.
     */
    public final byte getNumericValue(byte result) {
        if (this.allowMisints && result == 8) {
            result = 1;
        }
        return result;
    }

    /**
     * Cached parent lookup; a failed lookup caches -1, so it is not repeated until reset.
     */
    public final int getParentId(int entityId) {
        Integer parentId = this.parentIdCache.get(entityId);
        if (parentId == null) {
            parentId = -1;
            try {
                parentId = getDatabase().getEntityDao().getParentId(entityId);
            } catch (SQLException e) {
                Log.e(TAG, "exception: " + e.getMessage(), e);
            }
            this.parentIdCache.put(entityId, parentId);
        }
        return parentId.intValue();
    }

    /**
     * Sets the starting dependency state and must follow restart, which clears negativeCounts.
     * Every type-2 dependency row of the key's states bumps its feature's key-3 counter and
     * discards it, so that feature stays off until isDependencySatisfied sees one of its type-2
     * states selected.
     */
    public final void initDependencies() {
        Log.d(TAG, "initDependencies, entered");
        try {
            List<DependencyScore> negativeDependencies = getDatabase().getDependencyScoreDao().getByStateIds(AppUtils.toIntSet(this.stateIds), (byte) 2);
            int n = negativeDependencies.size();
            for (int i = 0; i < n; i++) {
                DependencyScore d = negativeDependencies.get(i);
                int featureId = d.getFeatureId();
                // Rows for features outside the subset-filtered id set are ignored.
                if (this.featureIds.get(featureId)) {
                    this.negativeCounts.increment(Integer.valueOf(featureId), 3);
                    // A feature with several rows is discarded and pruned once; later rows only
                    // raise the counter.
                    if (!this.discardedFeatures.get(featureId)) {
                        Log.v(TAG, "discarding: " + featureId);
                        this.discardedFeatures.set(featureId);
                        if (this.activeFeatures.get(featureId)) {
                            removeUnneededParents(featureId);
                        }
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "error during initDependencies: " + e.getMessage(), e);
        }
    }

    /**
     * Starts the session with every scoped feature suppressed unless already discarded or
     * suppressed; active ones are removed with any group left empty, and checkScopes restores them
     * as the remaining entities allow.
     */
    public final void initScopes() {
        Log.d(TAG, "initScopes, entered");
        for (int featureId = this.scopedFeatures.nextSetBit(0); featureId >= 0; featureId = this.scopedFeatures.nextSetBit(featureId + 1)) {
            Log.v(TAG, "checking: " + featureId);
            if (!this.discardedFeatures.get(featureId) && !this.scopeSuppressedFeatures.get(featureId)) {
                this.scopeSuppressedFeatures.set(featureId);
                if (this.activeFeatures.get(featureId)) {
                    Log.v(TAG, "removing: " + featureId);
                    removeUnneededParents(featureId);
                }
            }
        }
    }

    /**
     * Parses subset ids, logging and skipping blank and non-numeric ones, and selects the rest;
     * when none parse, the current selection is left alone.
     */
    public final void initSubsets(List<String> subsetIds) {
        Timber.d("initSubsets: %s", subsetIds);
        List<Integer> setSubsets = new ArrayList<>();
        for (String subsetId : subsetIds) {
            int sid = -1;
            if (AppUtils.isNonBlank(subsetId)) {
                try {
                    sid = Integer.valueOf(subsetId).intValue();
                } catch (NumberFormatException e) {
                    // not a number: stays -1
                }
            }
            if (sid == -1) {
                Timber.w("invalid subset: %s", subsetId);
            } else {
                setSubsets.add(Integer.valueOf(sid));
            }
        }
        if (AppUtils.hasItems(setSubsets)) {
            setSelectedSubsets(setSubsets);
        }
    }

    /**
     * True when the entity has an entry for as many features as are selected and each entry meets
     * that feature's match type. Example under match type 1: feature 3 has states 7 and 9
     * selected, so groupCounts holds 2 entries and the entity must match both; under any other
     * type one matching state suffices.
     */
    public final boolean isEntityFullyMatched(int entityId) {
        // A different count means a selected feature the entity does not match, so it fails
        // without further lookups.
        if (this.entityMatchCounts.count(Integer.valueOf(entityId)) != this.selectedFeatureCount) {
            return false;
        }
        for (Integer num : this.entityMatchCounts.get(Integer.valueOf(entityId))) {
            byte matchType;
            if (1 == this.matchingType) {
                matchType = 1;
            } else {
                // The match type per feature is read from the database once and cached, 0 after a
                // failed lookup.
                Byte cachedMatchType = this.matchTypeCache.get(num.intValue());
                if (cachedMatchType == null) {
                    cachedMatchType = (byte) 0;
                    try {
                        cachedMatchType = getDatabase().getFeatureDao().getMatchType(num.intValue());
                    } catch (SQLException e) {
                        Log.e(TAG, "exception: " + e.getMessage(), e);
                    }
                    this.matchTypeCache.put(num.intValue(), cachedMatchType);
                }
                matchType = cachedMatchType.byteValue();
            }
            // match type 1 needs every selected state of the feature, otherwise one is enough
            boolean matched = 1 == matchType ? this.pairCounts.count(Integer.valueOf(entityId), num) == this.groupCounts.count(num) : this.pairCounts.count(Integer.valueOf(entityId), num) > 0;
            if (!matched) {
                return false;
            }
        }
        return true;
    }

    public boolean hasSelectedSubsets() {
        return AppUtils.cardinality(this.selectedSubsets) > 0;
    }

    public final void recordEvent(byte eventType, int itemId) {
        this.history.addEvent(new LogItem(eventType, itemId));
    }

    /**
     * Clears the feature, then climbs its group chain: a group is cleared only while it is active
     * and none of its child features (by getFeatureIdsByGroupId) is still active. Example: feature
     * 12 in group 5 in group 1; after clearing 12, group 5 goes if no other child of 5 is active,
     * then group 1 is checked the same way.
     */
    public final void removeUnneededParents(int featureId) {
        int iteratingFeatureId = featureId;
        while (true) {
            this.activeFeatures.clear(iteratingFeatureId);
            iteratingFeatureId = getGroupId(iteratingFeatureId);
            if (iteratingFeatureId <= 0 || !this.activeFeatures.get(iteratingFeatureId)) {
                return;
            }
            // A failed child lookup counts as no active children, so the group is cleared.
            List<Integer> featureIds;
            try {
                featureIds = getDatabase().getFeatureDao().getFeatureIdsByGroupId(iteratingFeatureId);
            } catch (SQLException e) {
                Log.e(TAG, "exception: " + e.getMessage(), e);
                featureIds = new ArrayList<>();
            }
            for (Integer siblingId : featureIds) {
                if (this.activeFeatures.get(siblingId.intValue())) {
                    return;
                }
            }
            Log.v(TAG, "parent not required, removing: " + iteratingFeatureId);
        }
    }

    /**
     * Rebuilds a session from a log: restarts with dependencies and scopes reset, then applies
     * each event through the normal select and unselect methods in log order. Types: 1 select
     * state, 2 unselect state, 3 select feature with input parsed from the stored text, 4 unselect
     * feature; other types are ignored. Events are re-enabled in the finally block even if a step
     * throws.
     */
    public final void replayLog(SessionLog sessionLog) {
        try {
            // events stay muted while the log is replayed
            EventBus eventBus = EventBus.getInstance();
            synchronized (eventBus) {
                eventBus.enabled = false;
            }
            // restart replaces history, and the replayed calls record their events again when
            // history is enabled.
            restart();
            initDependencies();
            if (!this.scopedFeatures.isEmpty()) {
                initScopes();
            }
            List<LogItem> events = sessionLog.events;
            if (AppUtils.hasItems(events)) {
                for (LogItem event : events) {
                    byte eventType = event.eventType;
                    if (3 == eventType) {
                        NumericInputHolder input = NumericInputParser.parseInput(event.value);
                        selectFeature(event.itemId, input);
                    } else if (4 == eventType) {
                        unselectFeature(event.itemId);
                    } else if (1 == eventType) {
                        selectState(event.itemId);
                    } else if (2 == eventType) {
                        unselectState(event.itemId);
                    }
                }
            }
        } finally {
            EventBus.getInstance().enable();
        }
    }

    /**
     * Replaces the selection with those given ids the database knows; unknown ids are logged and
     * skipped, and a SQLException stops the loop with the ids set so far.
     */
    public final void setSelectedSubsets(List<Integer> subsetIds) {
        Timber.d("setSelectedSubsets: %s", subsetIds);
        this.selectedSubsets.clear();
        try {
            for (Integer subsetId : subsetIds) {
                if (getDatabase().getSubsetDao().getSubset(subsetId.intValue()) == null) {
                    Timber.w("invalid subsetId: %d", subsetId);
                } else {
                    this.selectedSubsets.set(subsetId.intValue());
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
    }

    /**
     * Scores every numeric score row of the feature against the input and keeps, per entity, the
     * best non-zero result (1 over 2); entities with no result are absent. Example: one row gives
     * 2 and a later one 1, so the entity ends with 1 and its remaining rows are skipped.
     */
    public final SparseArray<Byte> scoreEntities(int featureId, NumericInputHolder input) {
        SparseArray<Byte> results = new SparseArray<>();
        try {
            QueryBuilder<NumericScore, ?> qb = getDatabase().getNumericScoreDao().queryBuilder();
            qb.where().eq("feature_id", Integer.valueOf(featureId));
            for (NumericScore score : qb.query()) {
                byte currentValue = results.get(score.getEntityId().intValue(), (byte) 0).byteValue();
                if (1 == currentValue) {
                    continue;
                }
                // keeps the lowest non-zero score of each entity
                byte scoreValue = scoreNumericEntity(score, input);
                if (scoreValue != 0 && (currentValue == 0 || scoreValue < currentValue)) {
                    results.put(score.getEntityId().intValue(), Byte.valueOf(scoreValue));
                }
            }
        } catch (SQLException e) {
            Timber.e(e, "Exception: %s", e.getMessage());
        }
        return results;
    }

    /**
     * 1 when the input falls in the normal range, else 2 when it falls in the outside range, for
     * score type 1 or, with misints allowed, 8; a retained uncertain type 4 gives 1 without
     * looking at the input; anything else gives 0, no match.
     */
    public final byte scoreNumericEntity(NumericScore score, NumericInputHolder input) {
        byte scoreValue = 0;
        byte scoreType = score.getValue();
        if (1 == scoreType) {
            if (AppUtils.compareInput(score.getNormalMin(), score.getNormalMax(), input)) {
                scoreValue = 1;
            } else if (AppUtils.compareInput(score.getOutsideMin(), score.getOutsideMax(), input)) {
                scoreValue = 2;
            }
        } else if (this.allowMisints && 8 == scoreType) {
            if (AppUtils.compareInput(score.getNormalMin(), score.getNormalMax(), input)) {
                scoreValue = 1;
            } else if (AppUtils.compareInput(score.getOutsideMin(), score.getOutsideMax(), input)) {
                scoreValue = 2;
            }
        } else if (this.retainUncerts && 4 == scoreType) {
            scoreValue = 1;
        }
        return scoreValue;
    }

    /**
     * For each key feature a type-1 dependency of the state points at, raises its type-1 counter,
     * which makes isDependencySatisfied false, so the feature is discarded and pruned with any
     * group left empty. Returns whether any feature changed.
     */
    public final boolean selectNegDependentState(int stateId) {
        Log.d(TAG, "selectNegDependentState, stateId: " + stateId);
        int reverseDiscardCount = 0;
        int reverseRestoreCount = 0;
        Iterator<Integer> it = getDependencyFeatureIds(stateId, (byte) 1).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Integer dependentFeatureId = it.next();
            if (this.featureIds.get(dependentFeatureId.intValue())) {
                this.negativeCounts.increment(dependentFeatureId, 1);
                if (isDependencySatisfied(dependentFeatureId.intValue())) {
                    if (this.discardedFeatures.get(dependentFeatureId.intValue())) {
                        Log.v(TAG, "restored: " + dependentFeatureId);
                        this.discardedFeatures.clear(dependentFeatureId.intValue());
                        if (!this.activeFeatures.get(dependentFeatureId.intValue())) {
                            activateFeature(dependentFeatureId.intValue());
                        }
                        reverseRestoreCount++;
                    }
                } else if (!this.discardedFeatures.get(dependentFeatureId.intValue())) {
                    Log.v(TAG, "discarded: " + dependentFeatureId);
                    this.discardedFeatures.set(dependentFeatureId.intValue());
                    if (this.activeFeatures.get(dependentFeatureId.intValue())) {
                        removeUnneededParents(dependentFeatureId.intValue());
                    }
                    reverseDiscardCount++;
                }
            }
        }
        return reverseDiscardCount > 0 || reverseRestoreCount > 0;
    }

    /**
     * Counterpart for type-2 dependencies: raising the type-2 counter satisfies a feature that has
     * no type-1 state selected, so a feature discarded by initDependencies is restored and
     * activated with its ancestors; one blocked by a type-1 state stays discarded.
     */
    public final boolean selectPosDependentState(int stateId) {
        Log.d(TAG, "selectPosDependentState, stateId: " + stateId);
        int discardCount = 0;
        int restoreCount = 0;
        Iterator<Integer> it = getDependencyFeatureIds(stateId, (byte) 2).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Integer dependentFeatureId = it.next();
            if (this.featureIds.get(dependentFeatureId.intValue())) {
                this.negativeCounts.increment(dependentFeatureId, 2);
                if (isDependencySatisfied(dependentFeatureId.intValue())) {
                    if (this.discardedFeatures.get(dependentFeatureId.intValue())) {
                        Log.v(TAG, "restored: " + dependentFeatureId);
                        this.discardedFeatures.clear(dependentFeatureId.intValue());
                        if (!this.activeFeatures.get(dependentFeatureId.intValue())) {
                            activateFeature(dependentFeatureId.intValue());
                        }
                        restoreCount++;
                    }
                } else if (!this.discardedFeatures.get(dependentFeatureId.intValue())) {
                    Log.v(TAG, "discarded: " + dependentFeatureId);
                    this.discardedFeatures.set(dependentFeatureId.intValue());
                    if (this.activeFeatures.get(dependentFeatureId.intValue())) {
                        removeUnneededParents(dependentFeatureId.intValue());
                    }
                    discardCount++;
                }
            }
        }
        return discardCount > 0 || restoreCount > 0;
    }

    /**
     * Undoes updateDependentStates for a state, running each direction only when the state has
     * dependency rows of that type.
     */
    public final boolean unselectDependentStates(int stateId) {
        DatabaseHelper dbHelper = getDatabase();
        try {
            boolean changes = false;
            if (dbHelper.getDependencyScoreDao().countByStateId(stateId, (byte) 1) > 0L) {
                changes = unselectNegDependentState(stateId);
            }
            if (dbHelper.getDependencyScoreDao().countByStateId(stateId, (byte) 2) > 0L) {
                // The non-short-circuit | keeps the type-2 pass running even when the type-1 pass
                // already changed something.
                return changes | unselectPosDependentState(stateId);
            }
            return changes;
        } catch (SQLException e) {
            Log.e(TAG, "exception: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Lowers the feature's type-2 counter, never below 0, and re-evaluates: once no type-2 state
     * is selected, a feature with type-2 rows is no longer satisfied and is discarded again.
     */
    public final boolean unselectPosDependentState(int stateId) {
        Log.d(TAG, "unselectPosDependentState, stateId: " + stateId);
        int discardCount = 0;
        int restoreCount = 0;
        Iterator<Integer> it = getDependencyFeatureIds(stateId, (byte) 2).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Integer dependentFeatureId = it.next();
            if (this.featureIds.get(dependentFeatureId.intValue())) {
                if (this.negativeCounts.get(dependentFeatureId, 2) > 0) {
                    int val = this.negativeCounts.get(dependentFeatureId, 2) - 1;
                    if (val < 0) {
                        val = 0;
                    }
                    this.negativeCounts.put(dependentFeatureId, 2, val);
                }
                if (isDependencySatisfied(dependentFeatureId.intValue())) {
                    if (this.discardedFeatures.get(dependentFeatureId.intValue())) {
                        Log.v(TAG, "restoring: " + dependentFeatureId);
                        this.discardedFeatures.clear(dependentFeatureId.intValue());
                        if (!this.activeFeatures.get(dependentFeatureId.intValue())) {
                            activateFeature(dependentFeatureId.intValue());
                        }
                        restoreCount++;
                    }
                } else if (!this.discardedFeatures.get(dependentFeatureId.intValue())) {
                    Log.v(TAG, "discarding: " + dependentFeatureId);
                    this.discardedFeatures.set(dependentFeatureId.intValue());
                    if (this.activeFeatures.get(dependentFeatureId.intValue())) {
                        removeUnneededParents(dependentFeatureId.intValue());
                    }
                    discardCount++;
                }
            }
        }
        return discardCount > 0 || restoreCount > 0;
    }

    /**
     * Lowers the type-1 counter, never below 0; when it reaches 0 and any type-2 requirement still
     * holds, the feature is restored and activated with its ancestors.
     */
    public final boolean unselectNegDependentState(int stateId) {
        Log.d(TAG, "unselectNegDependentState, stateId: " + stateId);
        int discardCount = 0;
        int restoreCount = 0;
        Iterator<Integer> it = getDependencyFeatureIds(stateId, (byte) 1).iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Integer dependentFeatureId = it.next();
            if (this.featureIds.get(dependentFeatureId.intValue())) {
                if (this.negativeCounts.get(dependentFeatureId, 1) > 0) {
                    int val = this.negativeCounts.get(dependentFeatureId, 1) - 1;
                    if (val < 0) {
                        val = 0;
                    }
                    this.negativeCounts.put(dependentFeatureId, 1, val);
                }
                if (isDependencySatisfied(dependentFeatureId.intValue())) {
                    if (this.discardedFeatures.get(dependentFeatureId.intValue())) {
                        Log.v(TAG, "restored: " + dependentFeatureId);
                        this.discardedFeatures.clear(dependentFeatureId.intValue());
                        if (!this.activeFeatures.get(dependentFeatureId.intValue())) {
                            activateFeature(dependentFeatureId.intValue());
                        }
                        restoreCount++;
                    }
                } else if (!this.discardedFeatures.get(dependentFeatureId.intValue())) {
                    Log.v(TAG, "discarded: " + dependentFeatureId);
                    this.discardedFeatures.set(dependentFeatureId.intValue());
                    if (this.activeFeatures.get(dependentFeatureId.intValue())) {
                        removeUnneededParents(dependentFeatureId.intValue());
                    }
                    discardCount++;
                }
            }
        }
        return discardCount > 0 || restoreCount > 0;
    }

    /**
     * Sets the feature and walks up its groups, setting each, until a group id is not positive or
     * a group is already active.
     */
    public final void activateFeature(int featureId) {
        int iteratingFeatureId = featureId;
        do {
            this.activeFeatures.set(iteratingFeatureId);
            iteratingFeatureId = getGroupId(iteratingFeatureId);
        } while (iteratingFeatureId > 0 && !this.activeFeatures.get(iteratingFeatureId));
    }

    /**
     * Counts discarded entities that are neither matched nor of type 2, walking the set in
     * increasing id order.
     */
    public int countDiscardedUnmatched() {
        int count = 0;
        int i = -1;
        while (true) {
            i = this.discardedEntities.nextSetBit(i + 1);
            if (i <= 0) {
                return count;
            }
            boolean matched = this.matchedEntities.get(i);
            boolean isMisint = this.typeTwoEntities.get(i);
            if (!isMisint && !matched) {
                count++;
            }
        }
    }

    /**
     * Counts restored entities that are matched and not of type 2.
     */
    public int countRestoredMatched() {
        int count = 0;
        int i = -1;
        while (true) {
            i = this.restoredEntities.nextSetBit(i + 1);
            if (i <= 0) {
                return count;
            }
            boolean matched = this.matchedEntities.get(i);
            boolean isMisint = this.typeTwoEntities.get(i);
            if (!isMisint && matched) {
                count++;
            }
        }
    }

    /**
     * Counts active features not of type 3 whose every ancestor group is active too; each chain
     * walk ends when getGroupId gives a non-positive id.
     */
    public int countRootFeatures() {
        int count = 0;
        int i = -1;
        while (true) {
            i = this.activeFeatures.nextSetBit(i + 1);
            if (i <= 0) {
                return count;
            }
            if (!this.typeThreeFeatures.get(i)) {
                // counted only when the whole group chain is active
                boolean root = true;
                for (int featureId = i; featureId > 0; featureId = getGroupId(featureId)) {
                    if (!this.activeFeatures.get(featureId)) {
                        root = false;
                        break;
                    }
                }
                if (root) {
                    count++;
                }
            }
        }
    }

    /**
     * Ranks the active best features that tell the given entities apart. Type 2 features use the
     * numeric checks, type 1 the normal ones; only those whose difference check returns 2 get a
     * best value, NaN values are dropped, and ids come back in ascending value order, smallest
     * weighted group size first. Any exception yields an empty list.
     */
    public List<Integer> differences(Set<Integer> subsetEntityIds) {
        Log.d(TAG, "differences, entered");
        DatabaseHelper dbHelper = getDatabase();
        try {
            final Map<Integer, Double> bestValues = new HashMap<>();
            for (Integer featureId : dbHelper.getFeatureDao().getBestFeatureIds()) {
                if (!this.activeFeatures.get(featureId.intValue())) {
                    continue;
                }
                byte featureType = dbHelper.getFeatureDao().getFeatureType(featureId);
                int difference = -1;
                if (featureType == 2) {
                    difference = calculateNumericDifference(featureId, subsetEntityIds);
                } else if (featureType == 1) {
                    difference = calculateNormalDifference(featureId, subsetEntityIds);
                }
                if (difference == 2) {
                    double bestValue = Double.NaN;
                    if (featureType == 2) {
                        bestValue = calculateNumericBestValue(featureId, subsetEntityIds);
                    } else if (featureType == 1) {
                        bestValue = calculateNormalBestValue(featureId, subsetEntityIds);
                    }
                    Log.v(TAG, "differences, featureId: " + featureId + ", bestValue: " + bestValue);
                    if (!Double.isNaN(bestValue)) {
                        bestValues.put(featureId, bestValue);
                    }
                }
            }
            List<Integer> sortedFeatureIds = new ArrayList<>(bestValues.keySet());
            Collections.sort(sortedFeatureIds, new Comparator<Integer>() {
                @Override
                public int compare(Integer first, Integer second) {
                    return Double.compare(bestValues.get(first), bestValues.get(second));
                }
            });
            return sortedFeatureIds;
        } catch (Exception e) {
            Log.e(TAG, "exception calculating differences: " + e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    /**
     * Fills the key's id universe, narrows it by the selected subsets and derives the type and
     * scoping sets from the narrowed ids, so selectedSubsets must be set beforehand. It only adds
     * bits, so callers clear the sets first when refilling, as refresh does.
     */
    public final void fillItemIdSets() {
        Log.d(TAG, "fillItemIdSets, entered");
        DatabaseHelper dbHelper = getDatabase();
        try {
            for (Integer tempId : dbHelper.getFeatureDao().getFeatureIds()) {
                this.featureIds.set(tempId.intValue());
            }
            for (Integer tempId : dbHelper.getStateDao().getStateIds()) {
                this.stateIds.set(tempId.intValue());
            }
            for (Integer tempId : dbHelper.getEntityDao().getEntityIds()) {
                this.entityIds.set(tempId.intValue());
            }
            // A subset type with no items leaves that set unnarrowed, e.g. selecting only entity
            // subsets keeps every feature.
            if (hasSelectedSubsets()) {
                BitSet featureSubset = getSubsetEntityIds((byte) 1);
                if (AppUtils.cardinality(featureSubset) > 0) {
                    this.featureIds.and(featureSubset);
                }
                BitSet entitySubset = getSubsetEntityIds((byte) 2);
                if (AppUtils.cardinality(entitySubset) > 0) {
                    this.entityIds.and(entitySubset);
                }
            }
            for (Integer tempId : dbHelper.getFeatureDao().getFeatureIdsByType((byte) 3)) {
                int featureId = tempId.intValue();
                if (this.featureIds.get(featureId)) {
                    this.typeThreeFeatures.set(featureId);
                }
            }
            for (Integer tempId : dbHelper.getEntityDao().getEntityIdsByType((byte) 2)) {
                int typeTwoId = tempId.intValue();
                if (this.entityIds.get(typeTwoId)) {
                    this.typeTwoEntities.set(typeTwoId);
                }
            }
            for (Integer tempId : dbHelper.getScopingScoreDao().getScopedFeatureIds()) {
                int scopedFeatureId = tempId.intValue();
                if (this.featureIds.get(scopedFeatureId)) {
                    this.scopedFeatures.set(scopedFeatureId);
                }
            }
            Log.v(TAG, "scopedFeaturesIdSet: " + this.scopedFeatures);
        } catch (Exception e) {
            Log.e(TAG, "error during initKey: " + e.getMessage(), e);
        }
    }

    /**
     * True when any feature a type-2 dependency of the state points at is selected; a failed
     * lookup gives false.
     */
    public boolean hasPositiveSelectedDependency(int stateId) {
        for (Integer dependentFeatureId : getDependencyFeatureIds(stateId, (byte) 2)) {
            if (isFeatureSelected(dependentFeatureId.intValue())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the key. Default subsets from the resource string (ids split on ';', blanks dropped)
     * are selected before fillItemIdSets narrows by them, and restart runs after filling because
     * it copies featureIds and entityIds into the active and restored sets; dependencies and
     * scopes then set the starting feature state and init_key is published. initialized is set
     * even if a step throws.
     */
    public void initKey() {
        Log.i(TAG, "initKey, entered.");
        try {
            Log.d(TAG, "allowMisints: " + this.allowMisints);
            Log.d(TAG, "retainUncerts: " + this.retainUncerts);
            Log.d(TAG, "matchingType: " + this.matchingType);
            String subsetIdsString = FeatureFlags.getString(R.string.default_subsets);
            if (AppUtils.isNotBlank(subsetIdsString)) {
                List<String> subsetIds = new ArrayList<>();
                if (AppUtils.isNotBlank(subsetIdsString)) {
                    for (String potentialId : subsetIdsString.split(";")) {
                        if (AppUtils.isNonBlank(potentialId)) {
                            subsetIds.add(potentialId);
                        }
                    }
                }
                initSubsets(subsetIds);
            }
            fillItemIdSets();
            restart();
            initDependencies();
            if (!this.scopedFeatures.isEmpty()) {
                initScopes();
            }
            Runtime runtime = Runtime.getRuntime();
            Log.d(TAG, "initKey, memory: " + runtime.freeMemory() + "/" + runtime.totalMemory());
            publish(new AppEvent("init_key"));
        } finally {
            this.initialized = true;
        }
    }

    /**
     * A feature is usable when no selected state forbids it through a type-1 dependency and, if it
     * has type-2 dependency rows, at least one of their states is selected. Example: counters 1:0,
     * 2:0, 3:2 give false; selecting one type-2 state makes 2:1 and gives true.
     */
    public final boolean isDependencySatisfied(int featureId) {
        return this.negativeCounts.get(Integer.valueOf(featureId), 1) == 0
                && (this.negativeCounts.get(Integer.valueOf(featureId), 3) == 0 || this.negativeCounts.get(Integer.valueOf(featureId), 2) > 0);
    }

    public boolean isFeatureSelected(int featureId) {
        return this.selectedFeatures.get(featureId);
    }

    public boolean isStateSelected(int stateId) {
        return this.selectedStates.get(stateId);
    }

    /**
     * Match type 1 is logged as all, any other value as any.
     */
    public final void logOptions() {
        Timber.d("allowMisints: %b", this.allowMisints);
        Timber.d("retainUncerts: %b", this.retainUncerts);
        Timber.d("matchingType: %s", this.matchingType == 1 ? "all" : "any");
    }

    /**
     * Builds a new log holding a new LogItem made from each event, so later additions to the
     * engine's history do not reach the copy's list.
     */
    public final SessionLog copyHistory() {
        SessionLog copy = new SessionLog();
        for (LogItem event : this.history.events) {
            copy.addEvent(new LogItem(event));
        }
        return copy;
    }

    public void publish(AppEvent event) {
        EventBus.getInstance().fireEvent(event);
    }

    /**
     * Clears the id universe, subsets, scoping tables and all three caches as well as the session,
     * and marks the key uninitialized; initKey refills the id sets.
     */
    public void reset() {
        try {
            this.featureIds.clear();
            this.stateIds.clear();
            this.entityIds.clear();
            this.typeThreeFeatures.clear();
            this.typeTwoEntities.clear();
            this.selectedSubsets.clear();
            this.scopedFeatures.clear();
            this.scopeCounts.clear();
            this.parentIdCache.clear();
            this.groupIdCache.clear();
            this.matchTypeCache.clear();
            restart();
        } finally {
            this.initialized = false;
        }
    }

    /**
     * Clears the session: every key feature becomes active and every key entity restored, with no
     * selections, matches, inputs, dependency counters or suppression. Scoping rows, caches and
     * the id universe are kept, so callers rerun initDependencies and initScopes afterwards.
     */
    public final void restart() {
        Log.d(TAG, "restart, entered");
        this.activeFeatures.clear();
        this.activeFeatures.or(this.featureIds);
        this.discardedFeatures.clear();
        this.scopeSuppressedFeatures.clear();
        this.matchedEntities.clear();
        this.restoredEntities.clear();
        this.restoredEntities.or(this.entityIds);
        this.discardedEntities.clear();
        this.featureCounts.clear();
        this.stateDependencyCounts.clear();
        this.entityMatchCounts.clear();
        // empties each nested map before dropping them
        for (Integer key : new ArrayList<>(this.pairCounts.multimaps.keySet())) {
            this.pairCounts.multimaps.get(key).clear();
        }
        this.pairCounts.multimaps.clear();
        this.groupCounts.clear();
        this.negativeCounts.clear();
        this.selectedFeatures.clear();
        this.selectedStates.clear();
        this.featureInputs.clear();
        this.selectedFeatureCount = 0;
        this.selectedStateCount = 0;
        this.matchedFeatures.clear();
        this.matchedStates.clear();
        // The log is replaced only when one exists, so a null history stays null.
        if (this.history != null) {
            this.history = new SessionLog();
        }
    }

    /**
     * Selects a numeric feature or replaces its input. When already selected, the old input's
     * matches are removed first so entities are not credited for both values, and only a first
     * selection raises the counts. feature_selected is published in every case, even after an
     * exception.
     */
    public void selectFeature(int featureId, NumericInputHolder input) {
        Timber.d("selectFeature, featureId: %d, input: %s", featureId, input);
        try {
            if (this.selectedFeatures.get(featureId)) {
                calculateBackwardMatch(featureId);
            } else {
                this.selectedFeatures.set(featureId);
                this.selectedFeatureCount++;
                this.selectedStateCount++;
            }
            this.groupCounts.put(Integer.valueOf(featureId), -1);
            this.matchedFeatures.set(featureId);
            this.featureInputs.put(featureId, input);
            calculateForwardMatch(featureId);
            reportMatches(true);
            // At most one matching entity left ends the key.
            if (AppUtils.cardinality(this.matchedEntities) <= 1) {
                publish(new AppEvent("key_complete"));
            }
            if (!this.scopedFeatures.isEmpty() && checkScopes()) {
                publish(new AppEvent("features_changed"));
            }
            // The input's text form is stored so replayLog can parse it back with
            // NumericInputParser.
            if (FeatureFlags.isHistoryEnabled()) {
                String value = input.toString();
                this.history.addEvent(new LogItem((byte) 3, featureId, value));
            }
        } finally {
            publish(new AppEvent("feature_selected", new FeatureSelectionEvent(Integer.valueOf(featureId), Boolean.TRUE)));
        }
    }

    /**
     * Selects a state and, on the first selected state of its feature, the feature too; adds the
     * state's matches, reports them, then applies the state's dependencies and scoping and
     * publishes features_changed when either changed something. state_selected is published in
     * every case.
     */
    public void selectState(int stateId) {
        Log.v(TAG, "selectState, stateId: " + stateId);
        try {
            if (!this.selectedStates.get(stateId)) {
                this.selectedStates.set(stateId);
                this.selectedStateCount++;
            }
            int featureId = getFeatureIdForState(stateId);
            if (!this.selectedFeatures.get(featureId)) {
                this.selectedFeatures.set(featureId);
                Log.v(TAG, "count: " + AppUtils.cardinality(this.selectedFeatures));
                this.selectedFeatureCount++;
            }
            // Under match type 1 each state added here is one more state an entity must match for
            // this feature.
            this.groupCounts.put(Integer.valueOf(featureId), Integer.valueOf(stateId));
            this.matchedFeatures.set(featureId);
            this.matchedStates.set(stateId);
            calculateStateForwardMatch(featureId, stateId);
            reportMatches(true);
            if (AppUtils.cardinality(this.matchedEntities) <= 1) {
                publish(new AppEvent("key_complete"));
            }
            // Dependencies run after reportMatches and checkScopes after both, so scoping is
            // judged against the entities restored under the new selection.
            boolean stateDependencyEffect = updateDependentStates(stateId);
            if (!this.scopedFeatures.isEmpty()) {
                stateDependencyEffect |= checkScopes();
            }
            if (stateDependencyEffect) {
                publish(new AppEvent("features_changed"));
            }
            Timber.v("FA: %s", new Object[]{AppUtils.toIntList(this.activeFeatures)});
            if (FeatureFlags.isHistoryEnabled()) {
                recordEvent((byte) 1, stateId);
            }
        } finally {
            publish(new AppEvent("state_selected", new FeatureSelectionEvent(Integer.valueOf(stateId), Boolean.TRUE)));
        }
    }

    /**
     * Recomputes matchedEntities and moves entities between restored and discarded; with no
     * selections every entity matches. Only entities that change side are counted, and one event
     * reports the bigger count: for a selection a tie reports discarded, for an unselection a tie
     * reports restored. Example: a selection discarding 3 and restoring 0 publishes
     * entities_discarded with 3.
     */
    public final void reportMatches(boolean selection) {
        boolean selectionsMade;
        Timber.d("reportMatches, select: %b", selection);
        try {
            if (this.selectedFeatureCount > 0 || this.selectedStateCount > 0) {
                selectionsMade = true;
            } else {
                selectionsMade = false;
            }
            Timber.v("selectionsMade: %b", selectionsMade);
            int restoreCount = 0;
            int discardCount = 0;
            int entityId = this.entityIds.nextSetBit(0);
            while (entityId >= 0) {
                boolean fullyMatched = isEntityFullyMatched(entityId);
                if (!selectionsMade || fullyMatched) {
                    this.matchedEntities.set(entityId);
                    if (!this.restoredEntities.get(entityId)) {
                        Log.v(TAG, "reportMatches(): restoring: " + entityId);
                        this.restoredEntities.set(entityId);
                        this.discardedEntities.clear(entityId);
                        restoreCount++;
                    }
                } else {
                    this.matchedEntities.clear(entityId);
                    if (this.restoredEntities.get(entityId)) {
                        Log.v(TAG, "reportMatches(): discarding: " + entityId);
                        this.restoredEntities.clear(entityId);
                        this.discardedEntities.set(entityId);
                        discardCount++;
                    }
                }
                entityId = this.entityIds.nextSetBit(entityId + 1);
            }
            if (selection) {
                if (restoreCount > discardCount) {
                    publish(new AppEvent("entities_restored", Integer.valueOf(restoreCount)));
                } else {
                    publish(new AppEvent("entities_discarded", Integer.valueOf(discardCount)));
                }
            } else if (discardCount > restoreCount) {
                publish(new AppEvent("entities_discarded", Integer.valueOf(discardCount)));
            } else {
                publish(new AppEvent("entities_restored", Integer.valueOf(restoreCount)));
            }
        } finally {
            Log.v(TAG, "matches, t/r/d: " + AppUtils.cardinality(this.entityIds) + "/" + AppUtils.cardinality(this.restoredEntities) + "/" + AppUtils.cardinality(this.discardedEntities));
        }
    }

    /**
     * Unselects a numeric feature: both counts drop, the -1 group entry and the input's matches
     * are removed while the input is still stored, then the input itself goes. A feature that is
     * not selected only logs a warning, yet the finally block still publishes feature_selected
     * with FALSE.
     */
    public void unselectFeature(int featureId) {
        Log.v(TAG, "unselectFeature, featureId: " + featureId);
        try {
            if (!this.selectedFeatures.get(featureId)) {
                Timber.w("feature not in selected features set: %d", featureId);
                return;
            }
            this.selectedFeatures.clear(featureId);
            this.selectedFeatureCount--;
            this.selectedStateCount--;
            this.groupCounts.remove(Integer.valueOf(featureId), -1);
            calculateBackwardMatch(featureId);
            this.featureInputs.remove(featureId);
            reportMatches(false);
            if (!this.scopedFeatures.isEmpty() && checkScopes()) {
                publish(new AppEvent("features_changed"));
            }
            if (FeatureFlags.isHistoryEnabled()) {
                recordEvent((byte) 4, featureId);
            }
        } finally {
            publish(new AppEvent("feature_selected", new FeatureSelectionEvent(Integer.valueOf(featureId), Boolean.FALSE)));
        }
    }

    /**
     * Unselects a state; its feature stays selected while another of its states is selected,
     * otherwise it is unselected too. Matches for the state are removed, entities re-reported,
     * dependencies undone and scopes re-checked; state_selected with FALSE is published even for a
     * state that was not selected.
     */
    public void unselectState(int stateId) {
        Log.v(TAG, "unselectState, stateId: " + stateId);
        try {
            if (!this.selectedStates.get(stateId)) {
                Timber.w("state not in selected states set: %d", stateId);
                return;
            }
            this.selectedStates.clear(stateId);
            this.selectedStateCount--;
            int featureId = getFeatureIdForState(stateId);
            if (this.selectedFeatures.get(featureId)) {
                int count = 0;
                List<Integer> featureStates;
                try {
                    featureStates = getDatabase().getStateDao().getStateIdsForFeature(featureId);
                } catch (SQLException e) {
                    Log.e(TAG, "exception: " + e.getMessage(), e);
                    featureStates = new ArrayList<>();
                }
                for (Integer id : featureStates) {
                    if (this.selectedStates.get(id.intValue())) {
                        count++;
                    }
                }
                // Example: states 7 and 9 of feature 3 selected; unselecting 7 leaves 9, so
                // feature 3 stays selected, and unselecting 9 next drops it.
                if (count == 0) {
                    this.selectedFeatures.clear(featureId);
                    this.selectedFeatureCount--;
                }
            }
            this.groupCounts.remove(Integer.valueOf(featureId), Integer.valueOf(stateId));
            calculateStateBackwardMatch(featureId, stateId);
            reportMatches(false);
            boolean stateDependencyEffect = unselectDependentStates(stateId);
            if (!this.scopedFeatures.isEmpty()) {
                stateDependencyEffect |= checkScopes();
            }
            if (stateDependencyEffect) {
                publish(new AppEvent("features_changed"));
            }
            Timber.v("FA: %s", new Object[]{AppUtils.toIntList(this.activeFeatures)});
            if (FeatureFlags.isHistoryEnabled()) {
                recordEvent((byte) 2, stateId);
            }
        } finally {
            publish(new AppEvent("state_selected", new FeatureSelectionEvent(Integer.valueOf(stateId), Boolean.FALSE)));
        }
    }

    /**
     * Cached group lookup, -1 after a failed lookup; non-positive ids end the upward walks in
     * activateFeature, removeUnneededParents and countRootFeatures.
     */
    public final int getGroupId(int featureId) {
        Integer groupId = this.groupIdCache.get(featureId);
        if (groupId == null) {
            groupId = -1;
            try {
                groupId = getDatabase().getFeatureDao().getGroupId(featureId);
            } catch (SQLException e) {
                Log.e(TAG, "exception: " + e.getMessage(), e);
            }
            this.groupIdCache.put(featureId, groupId);
        }
        return groupId;
    }

    /**
     * Applies a newly selected state's dependencies, running each direction only when the state
     * has rows of that type; returns whether any feature was discarded or restored.
     */
    public final boolean updateDependentStates(int stateId) {
        DatabaseHelper dbHelper = getDatabase();
        try {
            boolean positiveEffect = false;
            if (dbHelper.getDependencyScoreDao().countByStateId(stateId, (byte) 1) > 0L) {
                positiveEffect = selectNegDependentState(stateId);
            }
            if (dbHelper.getDependencyScoreDao().countByStateId(stateId, (byte) 2) > 0L) {
                // The non-short-circuit | keeps the type-2 pass running even when the type-1 pass
                // already changed something.
                return positiveEffect | selectPosDependentState(stateId);
            }
            return positiveEffect;
        } catch (SQLException e) {
            Log.e(TAG, "exception: " + e.getMessage(), e);
            return false;
        }
    }

    /**
     * Features the state points at through dependency rows of the given type; a database error
     * gives an empty list, so callers then change nothing.
     */
    public final List<Integer> getDependencyFeatureIds(int stateId, byte dependecyType) {
        try {
            return getDatabase().getDependencyScoreDao().getFeatureIds(stateId, dependecyType);
        } catch (SQLException e) {
            return new ArrayList<>();
        }
    }

    public NumericInputHolder getInputFor(int featureId) {
        return this.featureInputs.get(featureId);
    }

    public Set<Integer> getRestoredEntityIds() {
        return getRestoredEntityIds(false);
    }

    /**
     * Restored entity ids, optionally with each one's parent when that parent is a type 2 entity
     * of the key; a parent shared by several entities appears once since the result is a set.
     */
    public Set<Integer> getRestoredEntityIds(boolean includeMisints) {
        Set<Integer> ids = new HashSet<>();
        int i = -1;
        while (true) {
            i = this.restoredEntities.nextSetBit(i + 1);
            if (i <= 0) {
                return ids;
            }
            ids.add(Integer.valueOf(i));
            if (includeMisints) {
                int parentId = getParentId(i);
                if (parentId > 0 && this.typeTwoEntities.get(parentId)) {
                    ids.add(Integer.valueOf(parentId));
                }
            }
        }
    }

    /**
     * Called after one of the matching options (allowMisints, retainUncerts, matchingType) was
     * assigned.
     */
    public void settingsChanged() {
        // Only logs the current options; re-running the matching under them is left to save.
        logOptions();
    }

    /**
     * Makes changed matching options take effect: the current selections are matched again under
     * the new options, and "restore_session" tells the lists to reload.
     */
    public void save() {
        settingsChanged();
        // Before initKey there is no session to rebuild.
        if (!this.initialized) {
            return;
        }
        // The snapshot is taken before replayLog, whose restart clears selectedStates and
        // featureInputs. Selected states go first and numeric entries after them, so the replay
        // order can differ from the order the user chose.
        SessionLog selections = new SessionLog();
        for (int i = this.selectedStates.nextSetBit(0); i >= 0; i = this.selectedStates.nextSetBit(i + 1)) {
            selections.addEvent(new LogItem((byte) 1, i));
        }
        for (int i = 0; i < this.featureInputs.size(); i++) {
            NumericInputHolder input = this.featureInputs.valueAt(i);
            if (input != null) {
                selections.addEvent(new LogItem((byte) 3, this.featureInputs.keyAt(i), input.toString()));
            }
        }
        // With nothing selected nothing is replayed and restore_session is not published.
        if (!AppUtils.hasItems(selections.events)) {
            return;
        }
        replayLog(selections);
        publish(new AppEvent("restore_session"));
    }

    /**
     * Rebuilds the key's id sets under the selected subsets (which are kept, unlike reset), then
     * starts over with no selections.
     */
    public void refresh() {
        // Unlike initKey, refresh does not reapply the default subsets and does not publish
        // init_key.
        Timber.d("refresh, subsets: %s", this.selectedSubsets);
        this.featureIds.clear();
        this.stateIds.clear();
        this.entityIds.clear();
        this.typeThreeFeatures.clear();
        this.typeTwoEntities.clear();
        this.scopedFeatures.clear();
        this.scopeCounts.clear();
        fillItemIdSets();
        restart();
        initDependencies();
        if (!this.scopedFeatures.isEmpty()) {
            initScopes();
        }
    }

    /**
     * The remaining entities: restored and not type 2. This equals countRestoredMatched once
     * reportMatches has run, and also holds right after restart, which clears matchedEntities
     * while every entity is restored.
     */
    public int getRemainingCount() {
        // Counts restored entities not of type 2 without consulting matchedEntities, starting the
        // walk at id 1.
        int count = 0;
        for (int i = this.restoredEntities.nextSetBit(1); i > 0; i = this.restoredEntities.nextSetBit(i + 1)) {
            if (!this.typeTwoEntities.get(i)) {
                count++;
            }
        }
        return count;
    }

    /**
     * The available features: active, not headings, with their whole group chain active.
     */
    public int getAvailableCount() {
        return countRootFeatures();
    }

    /**
     * The discarded entities: not matched and not type 2.
     */
    public int getDiscardedCount() {
        return countDiscardedUnmatched();
    }

    /**
     * Every entity of the key (within the selected subsets).
     */
    public Set<Integer> getEntityIds() {
        return AppUtils.toIntSet(this.entityIds);
    }

    /**
     * The entities whose scores bound a numeric feature's range: the remaining ones.
     */
    public Set<Integer> getScoreIds() {
        return getRestoredEntityIds();
    }

    /**
     * A state takes part in judging an entity when it is selected.
     */
    public boolean isStateInScope(int stateId) {
        return isStateSelected(stateId);
    }

    public int getCount() {
        return getRemainingCount();
    }

    public int count() {
        return getRemainingCount();
    }

    /**
     * Clears every selection and starts the key over.
     */
    public void clearSession() {
        // The same restart as in replayLog without replaying anything; unlike reset, the id
        // universe, subsets and caches stay.
        restart();
        initDependencies();
        if (!this.scopedFeatures.isEmpty()) {
            initScopes();
        }
    }

    public boolean hasNumericInput(int featureId) {
        return getInputFor(featureId) != null;
    }

    public NumericInputHolder getNumericInput(int featureId) {
        return getInputFor(featureId);
    }

    /**
     * Both this and hasSelectedDependents give the same answer: whether a feature a type-2
     * dependency of the state points at is selected.
     */
    public boolean hasDependents(int stateId) {
        return hasPositiveSelectedDependency(stateId);
    }

    public boolean hasSelectedDependents(int stateId) {
        return hasPositiveSelectedDependency(stateId);
    }

    public Set<Integer> getSelectedSubsets(byte subsetType) {
        return getSelectedSubsetIds(subsetType);
    }
}
