package app.search.model;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

public class SearchResult {

    public final int entityId;

    public final int count;

    /**
     * Not final, so the whole list can be replaced as well as filled.
     */
    public List<Pair<String, Integer>> matches = new ArrayList<>();

    public SearchResult(int entityId, int count) {
        this.entityId = entityId;
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("entityId=").append(entityId).append(",count=" + count);
        return "SearchResult[" + buf.toString() + "]";
    }

    /**
     * Counts entries whose second value is above zero; zero and negative counts are skipped, and an
     * empty list gives 0.
     */
    public int countMatchedEntries() {
        int count = 0;
        for (Pair<String, Integer> e : matches) {
            if (e.second > 0) count++;
        }
        return count;
    }

}
