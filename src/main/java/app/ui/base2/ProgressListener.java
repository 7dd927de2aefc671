package app.ui.base2;

/**
 * Single-method interface, usable as a lambda; true means work is running.
 */
public interface ProgressListener {

    void onProgressChanged(final boolean inProgress);
}
