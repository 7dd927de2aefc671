/*
 * Takes a resolved entity ID from an RxJava stream and hands it to the presenter's view.
 */
package app.feature.entity;

/**
 * Passes the resolved entityId to the view.
 */
public final class EntityIdConsumer implements io.reactivex.functions.Consumer {

    public final EntityPresenter presenter;

    public EntityIdConsumer(EntityPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(Object o) {
        // A null value would throw NullPointerException when unboxed for showEntityId(int).
        Integer entityId = (Integer) o;
        presenter.view.showEntityId(entityId);
    }
}
