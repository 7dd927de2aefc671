/*
 * AsyncTask that replays a saved SessionLog into the player key's engine in the background. On the
 * main thread it publishes `restore_session` only when the replay succeeded, then passes the
 * outcome to an optional listener. Runtime exceptions from replayLog are logged and become false.
 */
package app.lib.tasks;

import android.os.AsyncTask;

import com.belbeza.lucid.mobile.app.ui.HistoryActivity;

import app.core.MainApplication;
import app.events.AppEvent;
import app.matching.MatchingEngine;
import app.sessions.SessionLog;
import app.ui.listeners.BooleanCallback;
import timber.log.Timber;

/**
 * Restores a saved session: in the background the engine restarts and replays the session's
 * events (selections and numeric inputs, with events muted); then, on the main thread, the
 * `restore_session` event is published (HistoryActivity and the list presenters react to it) and
 * the listener, if any, is called with the outcome.
 */
public class RestoreSessionTask extends AsyncTask<Void, Void, Boolean> {

    public final HistoryActivity activity;

    /**
     * Handed to replayLog and named in the log line after the task finishes.
     */
    public final SessionLog session;

    public BooleanCallback listener;

    public RestoreSessionTask(HistoryActivity activity, SessionLog session) {
        this.activity = activity;
        this.session = session;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            MainApplication.getInstance().getPlayerKey().replayLog(session);
            // The boxed constants are returned so onPostExecute can compare with
            // Boolean.TRUE.equals.
            return Boolean.TRUE;
        } catch (RuntimeException e) {
            Timber.e(e, "restoreSession failed: %s", e.getMessage());
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Timber.d("restoreSession: %b, session: %s", result, session);
        // Boolean.TRUE.equals also treats a null result as failure, so no event is published then.
        if (Boolean.TRUE.equals(result)) {
            MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
            engine.publish(new AppEvent("restore_session"));
        }
        if (listener != null) {
            // The event is published first, so its listeners have already reacted when this
            // listener runs.
            listener.onResult(Boolean.TRUE.equals(result));
        }
    }
}
