/*
 * Supplies the current player key's active features to a caller that runs it as a Callable,
 * converting them with AppUtils.toIntSet.
 */
package app.feature.available;

import app.core.MainApplication;
import app.util.AppUtils;
import java.util.concurrent.Callable;

/**
 * Loads the active features of the player key as a set.
 */
public final class ActiveFeaturesCallable implements Callable {

    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final ActiveFeaturesCallable INSTANCE = new ActiveFeaturesCallable();

    /**
     * The raw Callable type means callers receive an Object and must cast it to the set type
     * themselves.
     */
    @Override
    public Object call() {
        // The player key is read each time call runs, not when the class loads.
        return AppUtils.toIntSet(MainApplication.getInstance().getPlayerKey().activeFeatures);
    }
}
