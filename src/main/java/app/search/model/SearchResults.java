/*
 * Every field is final and set once in the constructor. The lists are stored as given, not copied,
 * so later changes by whoever built them show through. toString prints only the number of items,
 * and 0 when items is null.
 */
package app.search.model;

import java.util.List;

/**
 * The outcome of one search: the query as searched, how many terms counted, how many entities
 * matched every term, the ranked results and the query words that were skipped.
 */
public class SearchResults {

    public final String query;

    public final int termCount;

    public final int fullMatchCount;

    public final List<SearchResult> items;

    public final List<String> skippedWords;

    public SearchResults(String query, int termCount, int fullMatchCount, List<SearchResult> items,
                         List<String> skippedWords) {
        this.query = query;
        this.termCount = termCount;
        this.fullMatchCount = fullMatchCount;
        this.items = items;
        this.skippedWords = skippedWords;
    }

    @Override
    public String toString() {
        return "SearchResults[query=" + query + ",termCount=" + termCount + ",fullMatchCount="
                + fullMatchCount + ",items=" + (items != null ? items.size() : 0)
                + ",skippedWords=" + skippedWords + "]";
    }
}
