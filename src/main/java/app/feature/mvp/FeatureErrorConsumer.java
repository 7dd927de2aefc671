/*
 * Rx error handler for FeaturePresenter.loadFeatures; it casts the value to Throwable and shows
 * its message and the throwable on the view.
 */
package app.feature.mvp;

public final class FeatureErrorConsumer implements io.reactivex.functions.Consumer {
    public final FeaturePresenter presenter;

    public FeatureErrorConsumer(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        Throwable it = (Throwable) o;
        this.presenter.view.showError(it.getMessage(), it);
    }
}
