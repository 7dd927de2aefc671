/*
 * Callback that gives a current index and a count for a find.
 */
package app.ui.listeners;

public interface FindResultHandler {
    void onFindResult(int indexCurrent, int count);
}
