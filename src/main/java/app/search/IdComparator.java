/*
 * Orders search results by ascending entity id. Both arguments are cast to SearchResult, so any
 * other type throws ClassCastException.
 */
package app.search;

import app.search.model.SearchResult;

import java.util.Comparator;

/**
 * Compares {@link SearchResult} objects by id.
 */
public final class IdComparator implements Comparator {
    @Override
    public final int compare(Object obj1, Object obj2) {
        return Integer.valueOf(((SearchResult) obj1).entityId).compareTo(((SearchResult) obj2).entityId);
    }
}
