/*
 * Callable that reads one Feature by id from the application's feature DAO.
 * FeaturePresenter.loadFeature runs it on the io scheduler, so its exceptions reach ErrorConsumer.
 */
package app.feature.mvp;

import com.belbeza.lucid.mobile.core.model.Feature;

import java.util.concurrent.Callable;

public final class FeatureLoader implements Callable<Feature> {
    public final int featureId;

    public FeatureLoader(int featureId) {
        this.featureId = featureId;
    }

    @Override
    public final Feature call() throws Exception {
        return FeaturePresenter.getDatabaseHelper().getFeatureDao().getFeature(this.featureId);
    }
}
