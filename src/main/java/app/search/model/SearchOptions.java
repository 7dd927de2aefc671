/*
 * Holds three boolean search flags, all final and set once in the constructor; the code shown only
 * stores them.
 */
package app.search.model;

public class SearchOptions {

    public final boolean matchAllWords;

    public final boolean searchRemainingItems;

    public final boolean sortResultCount;

    public SearchOptions(boolean matchAllWords, boolean searchRemainingItems, boolean sortResultCount) {
        this.matchAllWords = matchAllWords;
        this.searchRemainingItems = searchRemainingItems;
        this.sortResultCount = sortResultCount;
    }
}
