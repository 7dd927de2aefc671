package app.feature.available;

import com.belbeza.lucid.mobile.core.model.Feature;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Loads the features of the given feature ID for the received set of IDs; unless the feature ID
 * is -1, that feature itself is put first in the list.
 */
public final class FeaturesLoader implements io.reactivex.functions.Function {

    public final FeatureListPresenter presenter;
    public final int featureId;

    public FeaturesLoader(FeatureListPresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public Object apply(Object o) {
        Set activeFeatureIds = (Set) o;
        List<Feature> features = new ArrayList<>();
        try {
            // The returned list must accept additions, because the feature itself may be inserted
            // at index 0.
            features = presenter.getDatabaseHelper().getFeatureDao().getFeatures(featureId, activeFeatureIds);

            // -1 means there is no parent feature to put first.
            if (featureId != -1) {
                features.add(0, presenter.getDatabaseHelper().getFeatureDao().getFeature(featureId));
            }
        } catch (SQLException e) {
            // Any SQLException, even one thrown after the list was filled, gives an empty result
            // instead of an error.
            features = new ArrayList<>();
        }
        return features;
    }
}
