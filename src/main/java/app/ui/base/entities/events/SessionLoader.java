/*
 * Stateless shared callable that supplies the restored entity ids from the application's player
 * key as the first step of loadEntities.
 */
package app.ui.base.entities.events;

import app.core.MainApplication;

import java.util.Set;
import java.util.concurrent.Callable;

public final class SessionLoader implements Callable<Set<Integer>> {

    public static final SessionLoader INSTANCE = new SessionLoader();

    @Override
    public final Set<Integer> call() {
        return MainApplication.getInstance().getPlayerKey().getRestoredEntityIds(true);
    }
}
