package app.feature.available;

/**
 * Shows the item with the received feature ID as selected in the list.
 */
public final class SelectFeatureConsumer implements io.reactivex.functions.Consumer {

    public final FeatureListPresenter presenter;

    public SelectFeatureConsumer(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        Integer featureId = (Integer) o;
        // A null ID would throw a NullPointerException when unboxed for showSelectedItem.
        presenter.view.showSelectedItem(featureId);
    }
}
