/*
 * Position record for one row of the flat feature list, filled in field by field through public
 * fields.
 */
package app.features.model;

/**
 * Describes one row of the flat feature list (FeaturesAdapter.getItemAt): its kind (1 a child
 * row, 2 a group row), the group position {@code index} of the feature it belongs to, the child's
 * position in that group ({@code childIndex}, -1 for a group row) and a sub position (-1 unused).
 */
public class FeatureItem {

    /**
     * Stays 0, which is neither kind, until it is set.
     */
    public int kind;

    public int index;

    public int childIndex = -1;

    public int subIndex = -1;

    public FeatureItem() {
    }
}
