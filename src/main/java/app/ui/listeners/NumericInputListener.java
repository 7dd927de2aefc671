/*
 * Callback with a feature id and the entered text, still unparsed.
 */
package app.ui.listeners;

public interface NumericInputListener {
    void onNumericInput(int featureId, String text);
}
