package app.feature.available;

import app.features.model.FeatureEntry;
import java.util.List;

/**
 * Set the child list of states for the parent group feature.
 */
public final class GroupChildrenMerger implements io.reactivex.functions.BiFunction {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final GroupChildrenMerger INSTANCE = new GroupChildrenMerger();

    @Override
    public Object apply(Object o, Object o1) {
        FeatureEntry parent = (FeatureEntry) o;
        // Any states already on the parent are replaced. The same parent object is returned, not a
        // copy.
        parent.states = (List) o1;
        return parent;
    }
}
