/*
 * Rx error handler that casts its value to Throwable and shows the message and the throwable on
 * the presenter's view.
 */
package app.feature.mvp;

public final class StateErrorConsumer implements io.reactivex.functions.Consumer {
    public final FeaturePresenter presenter;

    public StateErrorConsumer(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        Throwable it = (Throwable) o;
        this.presenter.view.showError(it.getMessage(), it);
    }
}
