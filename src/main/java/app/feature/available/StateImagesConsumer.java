/*
 * Rx consumer bound to one state: each emitted list of images is handed to the presenter's view
 * under that state's ID.
 */
package app.feature.available;

import java.util.List;

/**
 * Passes the loaded state images to the list view.
 */
public final class StateImagesConsumer implements io.reactivex.functions.Consumer {

    public final FeatureListPresenter presenter;
    public final int stateId;

    public StateImagesConsumer(FeatureListPresenter presenter, int stateId) {
        this.presenter = presenter;
        this.stateId = stateId;
    }

    @Override
    public void accept(Object o) {
        // Anything emitted that is not a List fails here with a ClassCastException before the view
        // is reached.
        List features = (List) o;
        // The stateId fixed at construction is passed with every list this receives.
        presenter.view.showImages(stateId, features);
    }
}
