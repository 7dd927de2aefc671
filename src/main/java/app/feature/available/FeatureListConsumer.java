package app.feature.available;

import java.util.List;

/**
 * Passes the loaded features to the list view.
 */
public final class FeatureListConsumer implements g.a.k.c_2 {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public FeatureListConsumer(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public void a(Object o) {
        List features = (List) o;
        // The featureId fixed at construction is passed with every list this receives.
        presenter.view.showFeatures(featureId, features);
    }
}
