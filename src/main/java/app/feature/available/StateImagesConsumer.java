package app.feature.available;

import java.util.List;

/**
 * Passes the loaded state images to the list view.
 */
public final class StateImagesConsumer implements io.reactivex.functions.Consumer {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public StateImagesConsumer(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public void accept(Object o) {
        List features = (List) o;
        // The featureId fixed at construction is passed with every list this receives.
        presenter.view.showImages(featureId, features);
    }
}
