/*
 * A call with no results gives an empty varargs array rather than null, so result.length is 0.
 */
package app.ui.listeners;

/**
 * Receives the outcome of a background task on the main thread: whether it succeeded, and any
 * results it produced (FolderSizeTask passes its SizeResult, ImageCleanupTask nothing).
 */
public interface ResultCallback {

    void onResult(boolean success, Object... result);

}
