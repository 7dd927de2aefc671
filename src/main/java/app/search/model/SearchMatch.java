/*
 * Pairs an entity id with a count, both final, and formats them for logging as
 * SearchMatch[entityId=5,count=2].
 */
package app.search.model;

public class SearchMatch {

    public final int entityId;

    public final int count;

    public SearchMatch(int entityId, int count) {
        this.entityId = entityId;
        this.count = count;
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("entityId=").append(entityId).append(",count=" + count);
        return "SearchMatch[" + buf.toString() + "]";
    }

}
