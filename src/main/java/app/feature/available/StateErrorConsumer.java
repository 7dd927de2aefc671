package app.feature.available;

/**
 * A handler for errors encountered while loading feature data; the error is passed to the view.
 */
public final class StateErrorConsumer implements io.reactivex.functions.Consumer {

    public final FeatureListPresenter presenter;

    public StateErrorConsumer(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        Throwable throwable = (Throwable) o;
        // getMessage may be null, so the view also gets the throwable itself.
        presenter.view.showError(throwable.getMessage(), throwable);
    }
}
