package app.feature.entity;

import app.util.AppUtils;
import java.util.List;

/**
 * A helper function to convert a list of entityIds to a single entityId if any exist.
 */
public final class EntityIdResolver implements io.reactivex.functions.Function {

    /**
     * Kept for the log and error messages only; it plays no part in choosing the entityId.
     */
    public final String factsheetPath;

    public EntityIdResolver(String factsheetPath) {
        this.factsheetPath = factsheetPath;
    }

    @Override
    public Object apply(Object o) throws Exception {
        List entityIds = (List) o;
        if (AppUtils.hasItems(entityIds)) {
            // The first entry always wins and any others are ignored. For example, [7, 9] gives 7,
            // and the warning is logged.
            if (entityIds.size() > 1) {
                timber.log.Timber.w("multiple entityIds with factsheet path: %s", factsheetPath);
            }
            return (Integer) entityIds.get(0);
        }
        // An empty list ends the flow with an error that names the path. It never yields a default
        // ID.
        throw new Exception("Entity with factsheet path not found: " + factsheetPath);
    }
}
