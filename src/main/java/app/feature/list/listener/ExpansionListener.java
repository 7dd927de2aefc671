package app.feature.list.listener;

/**
 * A listener to notify views when list groups are expanded/collapsed.
 */
public interface ExpansionListener {

    /**
     * Called when a list item is expanded or collapsed.
     *
     * @param groupPosition The index of the item that expanded or collapsed
     * @param expanded True if the item is expanded, false if the item is collapsed
     */
    void onExpansionChanged(int groupPosition, boolean expanded);
}
