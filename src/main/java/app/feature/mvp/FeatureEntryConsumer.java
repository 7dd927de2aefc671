/*
 * Rx consumer that appends each emitted FeatureEntry to the presenter's view, one item per
 * emission.
 */
package app.feature.mvp;

import app.features.model.FeatureEntry;

/**
 * Receives one converted feature and appends it to the view.
 */
public final class FeatureEntryConsumer implements io.reactivex.functions.Consumer {
    public final FeaturePresenter presenter;

    public FeatureEntryConsumer(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        // A non-FeatureEntry emission throws ClassCastException here, before the view is touched.
        FeatureEntry item = (FeatureEntry) o;
        this.presenter.view.addItem(item);
    }
}
