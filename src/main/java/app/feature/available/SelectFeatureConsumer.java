package app.feature.available;

/**
 * Shows the item with the received feature ID as selected in the list.
 */
public final class SelectFeatureConsumer implements g.a.k.c_2 {

    public final FeatureListPresenter presenter;

    public SelectFeatureConsumer(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(Object o) {
        Integer featureId = (Integer) o;
        // A null ID would throw a NullPointerException when unboxed for showSelectedItem.
        presenter.view.showSelectedItem(featureId);
    }
}
