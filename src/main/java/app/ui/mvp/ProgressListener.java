/*
 * Receives a single flag that turns progress on or off.
 */
package app.ui.mvp;

public interface ProgressListener {

    void onProgressChanged(final boolean inProgress);
}
