package app.feature.mvp;

import java.util.List;

public final class StatesListConsumer implements g.a.k.c_2 {
    public final FeaturePresenter presenter;
    public final int featureId;

    public StatesListConsumer(FeaturePresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    /**
     * Images are shown under the featureId given at construction, not one taken from the list.
     */
    @Override
    public final void a(Object o) {
        List it = (List) o;
        ((FeatureView) this.presenter.view).showImages(this.featureId, it);
    }
}
