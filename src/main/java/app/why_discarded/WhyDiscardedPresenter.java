/*
 * Works out, for one entity, why the current matching settings discarded it. Each selected feature
 * is checked against the entity's stored scores and is put into an excluded list or a partial
 * list. Settings and the database come from the application instance through two static accessors,
 * and every check calls them again. A ScoreTask copies the matching rule and two include flags
 * when it is built, then runs checkFeatures in the background. On the main thread it hands both
 * lists to the view, or shows an error message if an exception was thrown or the task was
 * cancelled.
 */
package app.why_discarded;

import android.os.AsyncTask;

import app.core.MainApplication;
import app.matching.MatchingEngine;
import app.ui.mvp.BasePresenter;
import app.util.AppUtils;
import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.Score;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import timber.log.Timber;

public class WhyDiscardedPresenter extends BasePresenter<WhyDiscardedView> implements WhyDiscardedMarker {

    /**
     * Fetched again on each call, so selectedFeatures, featureInputs and isStateInScope are read
     * live during a run, while the rule and the two flags are fixed in the constructor.
     */
    public static MatchingEngine getSettings() {
        return MainApplication.getInstance().getPlayerKey();
    }

    public static DatabaseHelper getDatabase() {
        return MainApplication.getInstance().getDatabaseHelper();
    }

    /**
     * Sorts each selected feature into the excluded or partial list for one entity, off the main
     * thread. The matching options are captured at construction, so changing settings mid-run has
     * no effect on it.
     */
    public class ScoreTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Only 0 and 1 are acted on in checkMultistateFeature; any other value leaves every
         * multistate feature out of both lists.
         */
        public final int rule;

        public final boolean includeOutside, includeNormal;

        public final int entityId;

        /**
         * Filled on the background thread and read in showResult after the run ends; an AsyncTask
         * executes once, so these lists are never cleared between runs.
         */
        public List<Integer> excluded = new ArrayList<>();

        public List<Integer> partial = new ArrayList<>();

        public ScoreTask(int entityId) {
            super();
            this.entityId = entityId;

            rule = getSettings().matchingType;
            this.includeNormal = getSettings().retainUncerts;
            this.includeOutside = getSettings().allowMisints;
        }

        /**
         * Called on the main thread from onPostExecute or onCancelled; empty lists with true mean
         * no selected feature was listed.
         */
        public final void showResult(Boolean result) {

            Timber.d("onFinished: %b", result);

            if (result) {
                view.showResults(excluded, partial);
            } else {
                view.showMessage("Error calculating why_discarded");
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {

            // Any exception, including the SQLException or a failed cast in checkFeatures, becomes
            // false, so lists filled partway are never shown.
            try {
                checkFeatures();
            } catch (Exception e) {
                Timber.e(e, "Exception: %s", e.getMessage());
                return false;
            }

            return true;
        }

        @Override
        public void onPostExecute(Boolean result) {

            showResult(result);
        }

        @Override
        public void onCancelled(Boolean result) {
            // A cancelled run is reported as a failure and never shows partial lists.
            showResult(false);
        }


        /**
         * Iterate over each of the features and categorise.
         *
         * @throws SQLException
         */
        public final void checkFeatures() throws SQLException {
            // The cast requires toIntSet to return a HashSet. Hash order means the result lists
            // don't follow selection order.
            HashSet<Integer> features = (HashSet<Integer>) AppUtils.toIntSet(getSettings().selectedFeatures);
            for (int fid : features) {

                // One query per feature, and each checked feature runs more queries of its own, so
                // the cost grows with the number of selected features.
                byte type = getDatabase().getFeatureDao().getFeatureType(fid);
                // Type 3 is skipped. Types other than 1 or 2 fall through and are ignored as well.
                if (type == 3)
                    continue;

                if (type == 1) {
                    checkMultistateFeature(fid);
                } else if (type == 2) {
                    checkNumericFeature(fid);
                }

            }

            return;
        }

        /**
         * Categorise a multistate feature as partial or excluded from the scores of its in-scope states.
         *
         * @param fid
         * @throws SQLException
         */
        private void checkMultistateFeature(int fid) throws SQLException {

            Timber.d("checkMultistateFeature: %d", fid);

            int state = 0; // 0 - not set; 1 - partial; 2 - excluded

            // Only rule 0 counts misses here, and the final step lists state 1 as partial only
            // when this is above zero.
            int noscores = 0;

            List<Integer> states = getDatabase().getStateDao().getStateIdsForFeature(fid);
            for (int sid : states) {

                // states that are out of scope are ignored in categorising
                if (!getSettings().isStateInScope(sid)) {
                    continue;
                }

                // Looked up for this entity and this state; null means the entity has no score for
                // the state and counts as a miss.
                Score score = getDatabase().getNormalScoreDao().getByStateId(sid, entityId);
                // A state matches on value 1, on 4 when includeNormal is set, or on 8 or 16 when
                // includeOutside is set. A missing score is a miss.
                // Value 2 (rare) matches too, as it does in MatchingEngine's state matching.
                if (score != null && ((score.getValue() == 1 || score.getValue() == 2) ||
                        (score.getValue() == 4 && includeNormal) ||
                        ((score.getValue() == 8 || score.getValue() == 16) && includeOutside))) {

                    // Under rule 0 a match sets partial even after an earlier miss. Under rule 1
                    // it sets partial only if nothing is set yet.
                    if (rule == 0) {
                        state = 1;
                    } else if (1 == rule) {
                        if (0 == state)
                            state = 1;
                    }
                } else {

                    // Under rule 0 a miss excludes only when nothing is set yet, and every miss is
                    // counted. Under rule 1 any miss excludes.
                    if (rule == 0) {

                        if (0 == state)
                            state = 2;

                        noscores += 1;
                    } else if (1 == rule) {
                        state = 2;
                    }
                }

            }

            // Rule 0 with one matching and one missing state gives state 1 and noscores 1, so
            // partial. All matching gives no listing, and all missing gives excluded. Rule 1 never
            // lists state 1. Any other rule, or no in-scope states, lists nothing.
            if (state == 1) {
                if (noscores > 0 && rule == 0) {
                    partial.add(fid);
                }
            } else if (state == 2) {
                excluded.add(fid);
            }

            return;
        }

        /**
         * Check if a numeric feature is excluded.
         *
         * @param fid
         * @throws SQLException
         */
        private void checkNumericFeature(int fid) throws SQLException {


            Timber.d("checkNumericFeature: %d", fid);

            // A feature without a numeric input is not judged at all.
            NumericInputHolder input = getSettings().featureInputs.get(fid);
            if (input == null)
                return;

            int state = 0;

            // Each range is handled by its value: 1 is always checked, 8 only with includeOutside,
            // and 4 only with includeNormal. Any other value leaves the state unchanged. For
            // example, suppose a value 1 range's normal bounds fail compareInput and its outside
            // bounds pass: state becomes 2. If a later value 4 range follows and includeNormal is
            // set, state becomes 1 and the loop stops.
            List<NumericScore> ranges = getDatabase().getNumericScoreDao().getScores(fid, entityId);
            // Scanning stops at the first range giving state 1. A later range can still overwrite
            // state 2.
            for (NumericScore r : ranges) {

                if (r.getValue() == 1) {
                    // The normal bounds are tried first, so an input accepted by both bounds gives
                    // state 1, never 2.
                    if (AppUtils.compareInput(r.getNormalMin(), r.getNormalMax(), input)) {
                        // in scope for include - regardless of state
                        state = 1;
                    } else if (AppUtils.compareInput(r.getOutsideMin(), r.getOutsideMax(), input)) {
                        state = 2;
                    }
                } else if (includeOutside && r.getValue() == 8) {

                    // Same two-step check as value 1, so with includeOutside a value 8 range
                    // counts exactly like a value 1 range.
                    if (AppUtils.compareInput(r.getNormalMin(), r.getNormalMax(), input)) {
                        // consider as include
                        state = 1;
                    } else if (AppUtils.compareInput(r.getOutsideMin(), r.getOutsideMax(), input)) {
                        state = 2;
                    }
                } else if (includeNormal && r.getValue() == 4) {
                    // With includeNormal, a value 4 range includes the feature whatever the input.
                    state = 1;
                }

                if (state == 1) {
                    break; // exit loop on include
                }

            }

            // Only a feature that no range touched is excluded. State 2 leaves it in neither list.
            if (state == 0) {
                // An empty range list, or ranges whose values are all ignored, also leaves state 0
                // and so excludes the feature.
                excluded.add(fid);
            }


            return;
        }


    }


}
