/*
 * Both fields are boxed and final, so either may be null and neither can change after
 * construction. Implementing Serializable lets the event go wherever a Serializable value is
 * required.
 */
package app.selection;

import java.io.Serializable;

/**
 * Value of the "feature_selected" and "state_selected" events: the feature or state id and
 * whether it is now selected.
 */
@SuppressWarnings("serial")
public class FeatureSelectionEvent implements Serializable {

    public final Integer id;
    public final Boolean selected;

    public FeatureSelectionEvent(Integer id, Boolean selected) {
        this.id = id;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "FeatureSelectionEvent[id=" + id + ",selected=" + selected + "]";
    }
}
