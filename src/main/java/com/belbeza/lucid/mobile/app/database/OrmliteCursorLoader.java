/*
 * Loads a Cursor in the background from getRawCursor and manages its lifetime. A cursor is closed
 * when it is replaced, canceled, arrives after a reset, or is held when the loader resets. The
 * last cursor is kept in mCursor and redelivered on start, and a new load runs only if there is
 * none yet or the content has changed.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.Cursor;

public abstract class OrmliteCursorLoader extends androidx.loader.content.AsyncTaskLoader<Cursor> {

    public Cursor mCursor;

    abstract public Cursor getRawCursor();

    /* Runs on a worker thread */
    @Override
    public Cursor loadInBackground() {
        return getRawCursor();
    }

    /**
     * Arrives on the main thread. The new cursor is delivered before the old one is closed, so the
     * consumer never holds a closed cursor.
     */
    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            // A result came in while the loader is reset
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
    }

    /**
     * The cached cursor is delivered at once, and a reload is forced only on a content change or
     * when no cursor exists yet.
     */
    @Override
    public void onStartLoading() {
        if (mCursor != null) {
            deliverResult(mCursor);
        }
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void onReset() {
        super.onReset();

        // Ensure the loader is stopped
        onStopLoading();

        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
        mCursor = null;
    }

    public OrmliteCursorLoader(Context context) {
        super(context);
    }
}
