package app.feature.entity;

/**
 * A handler for errors when attempting to find the entityId for the provided factsheet path.
 */
public final class EntityErrorConsumer implements io.reactivex.functions.Consumer {

    public final EntityPresenter presenter;

    public EntityErrorConsumer(EntityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        // getMessage may be null, so the view also gets the throwable itself.
        Throwable throwable = (Throwable) o;
        presenter.view.showError(throwable.getMessage(), throwable);
    }
}
