/*
 * Bundles search text with the SearchOptions that apply to it.
 */
package app.search.model;

public class SearchTerm {

    public final String text;

    public final SearchOptions options;

    public SearchTerm(String text, SearchOptions options) {
        this.text = text;
        this.options = options;
    }
}
