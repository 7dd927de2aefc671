/*
 * Tracks a presenter's attached view and its subscriptions; detach disposes them and clears the
 * view, and the next attach starts a new container.
 */
package app.ui.mvp;

import io.reactivex.disposables.CompositeDisposable;

public class BasePresenter<V> {

    public V view;
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Between detach and the next attach, view is null.
     */
    @SuppressWarnings("unchecked")
    public void attach(final BaseView view) {
        this.view = (V) view;

        // A disposed container immediately disposes anything added to it, so reattaching needs a
        // new one.
        if (disposables.isDisposed()) {
            disposables = new CompositeDisposable();
        }
    }

    public void detach() {
        disposables.dispose();
        this.view = null;
    }
}
