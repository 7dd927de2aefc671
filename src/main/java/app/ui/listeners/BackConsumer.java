/*
 * A single back-press hook that returns a boolean to whoever dispatches it.
 */
package app.ui.listeners;

public interface BackConsumer {
    boolean onBackPressed();
}
