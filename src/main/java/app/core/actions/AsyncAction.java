/*
 * Base for the menu actions. start wraps perform and onResult in a new AsyncTask on every call, so
 * one action object can be started more than once, and each run calls perform again. Subclasses
 * must supply perform, while onResult is optional and empty by default.
 */
package app.core.actions;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs perform on a background thread and hands its result to onResult on the main thread.
 */
public abstract class AsyncAction <Result> {

    public final Context context;

    public abstract Result perform();

    public void onResult(Result result) {
    }

    public final void start() {
        AsyncTask<Void, Void, Result> asyncTask = new AsyncTask<Void, Void, Result>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Result doInBackground(Void... params) {
                return perform();
            }

            @Override
            protected void onPostExecute(Result result) {
                onResult(result);
            }

            @Override
            protected void onCancelled(Result s) {
            }
        };
        // Each call runs a fresh one-shot task; if it were cancelled, onPostExecute and therefore
        // onResult would not run.
        asyncTask.execute();
    }

    public AsyncAction(Context context) {
        this.context = context;
    }
}
