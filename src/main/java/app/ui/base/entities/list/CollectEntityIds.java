/*
 * Builds a set of discarded entity ids by walking the set bits of the matching engine's discarded
 * bitset in ascending order. Ids marked in typeTwoEntities are not added for themselves, but a
 * discarded entity whose parent is marked there adds that parent id too.
 */
package app.ui.base.entities.list;

import app.core.MainApplication;
import app.matching.MatchingEngine;

import java.util.BitSet;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public final class CollectEntityIds implements Callable<Set<Integer>> {

    public static final CollectEntityIds INSTANCE = new CollectEntityIds();

    @Override
    public final Set<Integer> call() {
        BitSet discarded;
        final Set<Integer> entityIds = new HashSet<>();
        final MatchingEngine matchingEngine = MainApplication.getInstance().getPlayerKey();
        int entityId = -1, scope;

        while (true) {
            discarded = matchingEngine.discardedEntities;
            entityId = discarded.nextSetBit(entityId + 1);
            // stops when no further bit is set or only bit 0 is found
            if (entityId <= 0) {
                return entityIds;
            }
            if (matchingEngine.typeTwoEntities.get(entityId)) {
                continue;
            }
            entityIds.add(entityId);
            scope = matchingEngine.getParentId(entityId);
            // Example: discarded bits {3, 5}, with 5 in typeTwoEntities and 5 as the parent of 3:
            // 3 is added with its parent 5, and 5 itself is skipped, giving {3, 5}.
            if (scope > 0 && matchingEngine.typeTwoEntities.get(scope)) {
                entityIds.add(scope);
            }
        }
    }
}
