/*
 * Lets a view ask whoever handles its callbacks to retry.
 */
package app.ui.mvp;

public interface ViewCallback {

    void onRetry();
}
