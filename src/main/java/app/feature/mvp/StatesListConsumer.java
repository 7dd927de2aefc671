package app.feature.mvp;

import java.util.List;

public final class StatesListConsumer implements io.reactivex.functions.Consumer {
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
    public final void accept(Object o) {
        List it = (List) o;
        ((FeatureView) this.presenter.view).showImages(this.featureId, it);
    }
}
