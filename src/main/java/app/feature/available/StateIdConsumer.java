/*
 * Rx consumer that takes an emitted state ID and asks the presenter's view to redraw that single
 * item.
 */
package app.feature.available;

/**
 * Updates the list view to "refresh" an item (or group) by its ID.
 */
public final class StateIdConsumer implements io.reactivex.functions.Consumer {

    /**
     * Its view is read on each accept, so whatever view the presenter holds at emission time gets
     * the refresh.
     */
    public final FeatureListPresenter presenter;

    public StateIdConsumer(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        // A null ID would throw a NullPointerException when unboxed for refreshItem.
        Integer stateId = (Integer) o;
        presenter.view.refreshItem(stateId);
    }
}
