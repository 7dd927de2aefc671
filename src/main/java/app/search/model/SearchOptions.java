package app.search.model;

/**
 * Three boolean options, fixed at construction in argument order.
 */
public class SearchOptions {

    public final boolean flagOne;

    public final boolean flagTwo;

    public final boolean flagThree;

    public SearchOptions(boolean one, boolean two, boolean three) {
        this.flagOne = one;
        this.flagTwo = two;
        this.flagThree = three;
    }
}
