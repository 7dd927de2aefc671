package app.search;

import app.search.model.SearchResult;

import java.util.Comparator;

/**
 * Compares {@link SearchResult} objects by their ranking.
 * <p>
 * Results are ordered by descending number of matched entries, then by
 * descending count, then finally by ascending entity id.
 */
public final class RankingComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        SearchResult sr1 = (SearchResult) obj1;
        SearchResult sr2 = (SearchResult) obj2;
        // sr2 is compared to sr1 to get descending order; the final id tie-break gives
        // equal-ranked results a fixed order.
        int ret = Integer.valueOf(sr2.countMatchedEntries()).compareTo(sr1.countMatchedEntries());
        if (ret == 0) {
            ret = Integer.valueOf(sr2.count).compareTo(sr1.count);
            if (ret == 0) {
                ret = Integer.valueOf(sr1.entityId).compareTo(sr2.entityId);
            }
        }
        return ret;
    }
}
