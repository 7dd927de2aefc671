/*
 * Rx error handler that casts its value to Throwable and passes both its message and the throwable
 * to the presenter's view.
 */
package app.feature.mvp;

public final class ErrorConsumer implements io.reactivex.functions.Consumer {
    public final FeaturePresenter presenter;

    public ErrorConsumer(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object o) {
        Throwable it = (Throwable) o;
        this.presenter.view.showError(it.getMessage(), it);
    }
}
