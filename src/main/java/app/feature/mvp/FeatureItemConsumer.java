package app.feature.mvp;

import app.features.model.FeatureItem2;

/**
 * Receives one converted feature and appends it to the view.
 */
public final class FeatureItemConsumer implements io.reactivex.functions.Consumer {
    public final FeaturePresenter presenter;

    public FeatureItemConsumer(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        FeatureItem2 item = (FeatureItem2) o;
        ((FeatureView) this.presenter.view).addItem(item);
    }
}
