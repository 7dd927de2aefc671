/*
 * Receives a plain int id and boolean, not the list item.
 */
package app.ui.listeners;

/**
 * Told when a subset row is toggled: the subset's id and its new selected state.
 */
public interface SubsetListener {
    void setItemSelected(int subsetId, boolean selected);
}
