/*
 * Callback that delivers one boolean result and nothing else.
 */
package app.ui.listeners;

public interface BooleanCallback {
    void onResult(boolean result);
}
