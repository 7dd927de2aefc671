package app.source;

/**
 * Just any source that provides items by index
 */
public interface ItemSource<T> {

    /**
     * Positions index into the same collection whose count size() reports.
     */
    T getItem(int position);

    int size();

}
