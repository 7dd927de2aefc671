/*
 * AsyncTask that unselects a state and, first, everything selected that depends on it.
 * doInBackground starts a recursive walk with an empty visited set. The walk clears each dependent
 * feature, recursing through multistate features' selected states, before unselecting the state
 * itself. Any exception stops the walk where it is and yields false for the callback.
 */
package app.keys.mobile.shared.client.tasks;

import android.os.AsyncTask;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.core.MainApplication;
import app.matching.MatchingEngine;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Unselects a state together with the selections that depend on it, off the main thread.
 * First every selected feature with a positive dependency (type 2) on the state is unselected:
 * a numeric feature through unselectFeature, a multistate feature by unselecting each of its
 * selected states (with their own dependents, depth first). Then the state itself is unselected.
 * Each step goes through the engine's public select/unselect calls, so each is recorded in the
 * session history and replays the same way. The callback runs on the main thread with true on
 * success, false when the engine or the database threw.
 */
public class StateDependentsUnselectTask extends AsyncTask<Void, Void, Boolean> {

    public final int stateId;

    public BooleanCallback callback;

    public StateDependentsUnselectTask(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
            // A fresh set per run, so one task's guard never carries over into another.
            unselectWithDependents(engine, stateId, new HashSet<>());
            return true;
        } catch (Exception e) {
            Timber.e(e, "unselect with dependents failed: %d", stateId);
            return false;
        }
    }

    /**
     * The visited set stops a loop of dependencies from recursing forever.
     */
    private static void unselectWithDependents(MatchingEngine engine, int stateId, Set<Integer> visited)
            throws Exception {
        // Set.add returns false for an ID already seen. If state 5 leads to state 8 and state 8
        // back to 5, the second visit to 5 returns here.
        if (!visited.add(stateId)) {
            return;
        }
        for (Integer featureId : engine.getDependencyFeatureIds(stateId, (byte) 2)) {
            if (!engine.isFeatureSelected(featureId)) {
                continue;
            }
            // A non-null input marks a numeric feature. Otherwise the feature's state IDs are read
            // from the database.
            if (engine.getInputFor(featureId) != null) {
                Timber.d("unselecting dependent numeric feature: %d", featureId);
                engine.unselectFeature(featureId);
            } else {
                List<Integer> stateIds = engine.getDatabase().getStateDao().getStateIdsForFeature(featureId);
                for (Integer dependentStateId : stateIds) {
                    if (engine.isStateSelected(dependentStateId)) {
                        Timber.d("unselecting dependent state: %d", dependentStateId);
                        // Recursing clears this state's own dependents before the state itself.
                        // For example, if state 5 has a dependent feature with states 11 and 12
                        // selected, the order is 11 and its dependents, then 12, then 5.
                        unselectWithDependents(engine, dependentStateId, visited);
                    }
                }
            }
        }
        // Last, so every dependent is gone before the state they rely on is unselected.
        engine.unselectState(stateId);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
