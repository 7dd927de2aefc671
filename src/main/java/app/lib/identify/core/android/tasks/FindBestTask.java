/*
 * Ranks candidate features in the background. For each of the database's best feature IDs that
 * passes the engine's active, selected and dependency checks, it computes a score over the
 * restored entity IDs and keeps the score in a map unless it is NaN. The map's keys are then
 * sorted by score and handed to the listener on the main thread. A failure midway only shortens
 * the list.
 */
package app.lib.identify.core.android.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.MainApplication;
import app.matching.MatchingEngine;
import timber.log.Timber;

/**
 * Finds the best features to ask about next: in the background, the key's best features that are
 * active, unselected and have their dependencies met are given the engine's best value over the
 * remaining entities (normal or numeric by feature type); those without a value are left out and
 * the rest sorted ascending, the most even split first. The listener gets the feature ids on the
 * main thread (an empty list when there are none).
 */
public class FindBestTask extends AsyncTask<Void, Void, List<Integer>> {

    /**
     * Called once on the main thread with a list that may be empty but is never null.
     */
    public interface FindBestTaskListener {
        void onFindBest(List<Integer> featureIds);
    }

    public final Activity activity;

    public FindBestTaskListener listener;

    public FindBestTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected List<Integer> doInBackground(Void... params) {
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        // Filled only inside the try, so a failure part way through keeps the scores found so far.
        final Map<Integer, Double> bestValues = new HashMap<>();
        try {
            DatabaseHelper db = engine.getDatabase();
            // Read once and reused for every feature's score.
            Set<Integer> remaining = engine.getRestoredEntityIds();
            for (Integer featureId : db.getFeatureDao().getBestFeatureIds()) {
                // Only features that can still be asked about: active, not yet selected, and
                // with their dependencies met.
                if (!engine.activeFeatures.get(featureId)
                        || engine.selectedFeatures.get(featureId)
                        || !engine.isDependencySatisfied(featureId)) {
                    continue;
                }
                // Types other than 1 and 2 leave the value NaN, so those features are dropped
                // below.
                byte type = db.getFeatureDao().getFeatureType(featureId);
                double value = Double.NaN;
                if (type == 1) {
                    value = engine.calculateNormalBestValue(featureId, remaining);
                } else if (type == 2) {
                    value = engine.calculateNumericBestValue(featureId, remaining);
                }
                // NaN: the feature has no usable scores among the remaining entities.
                if (!Double.isNaN(value)) {
                    bestValues.put(featureId, value);
                }
            }
        } catch (Exception e) {
            // Logged, not rethrown; the listener still gets the features scored before the
            // failure.
            Timber.e(e, "findBest failed: %s", e.getMessage());
        }
        // Ascending: the most even split of the remaining entities comes first.
        List<Integer> result = new ArrayList<>(bestValues.keySet());
        // With scores {4: 0.2, 8: 0.5, 2: 0.1} the result is [2, 4, 8].
        Collections.sort(result, new Comparator<Integer>() {
            @Override
            public int compare(Integer first, Integer second) {
                // Every key in result came from bestValues, so neither lookup returns null when
                // unboxed.
                return Double.compare(bestValues.get(first), bestValues.get(second));
            }
        });
        Timber.d("findBest: %s", result);
        return result;
    }

    @Override
    protected void onPostExecute(List<Integer> featureIds) {
        if (listener != null) {
            listener.onFindBest(featureIds);
        }
    }
}
