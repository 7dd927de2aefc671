/*
 * AsyncTask that resets the player key's engine. In the background, under the engine's lock, it
 * restarts the engine, rebuilds dependencies and, when needed, scopes. On the main thread it
 * publishes `restart_key` only on success, then tells the listener. Only runtime exceptions are
 * caught; they yield false and no event.
 */
package app.lib.identify.core.android.tasks;

import android.app.Activity;
import android.os.AsyncTask;

import app.core.MainApplication;
import app.events.AppEvent;
import app.matching.MatchingEngine;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Restarts the selected key: in the background the engine drops every selection and recomputes
 * its dependencies (and scopes, where the key has scoped features); then, on the main thread, the
 * `restart_key` event is published and the listener is called with the outcome.
 */
public class RestartKeyTask extends AsyncTask<Void, Void, Boolean> {

    public final Activity activity;

    public BooleanCallback listener;

    public RestartKeyTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        try {
            // Same order as the engine's own initKey and replayLog.
            synchronized (engine) {
                // The engine's monitor is held across all three steps, so other code synchronized
                // on the engine waits until the restart is complete.
                engine.restart();
                engine.initDependencies();
                if (!engine.scopedFeatures.isEmpty()) {
                    engine.initScopes();
                }
            }
            return true;
        } catch (RuntimeException e) {
            Timber.e(e, "restartKey failed: %s", e.getMessage());
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        Timber.d("onRestartKey: %b", success);
        if (success) {
            // Published on the main thread, so listeners may touch their views.
            MainApplication.getInstance().getPlayerKey().publish(new AppEvent("restart_key"));
        }
        // Called after the event, so the event's listeners have reacted before this one sees the
        // result.
        if (listener != null) {
            listener.onResult(success);
        }
    }
}
