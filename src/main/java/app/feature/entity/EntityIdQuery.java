/*
 * Wraps a database lookup as a Callable: each call fetches, through the application's database
 * helper, the entity IDs whose factsheet path matches the stored path.
 */
package app.feature.entity;

import app.core.MainApplication;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A database query to find entityIds based on factsheet path.
 */
public final class EntityIdQuery implements Callable<List<Integer>> {

    public final String factsheetPath;

    public EntityIdQuery(String factsheetPath) {
        this.factsheetPath = factsheetPath;
    }

    @Override
    public List<Integer> call() throws Exception {
        // Runs on whichever thread invokes call(), and any database exception propagates to the
        // caller.
        return MainApplication.getInstance()
                .getDatabaseHelper()
                .getEntityDao()
                .getEntityIdsByFactSheetPath(factsheetPath);
    }
}
