package app.ui.base2;

public class BasePresenter {

    public BaseView view;
    public g.a.i.a disposables = new g.a.i.a();

    /**
     * Between detach and the next attach, view is null.
     */
    public void attach(final BaseView view) {
        this.view = view;

        if (disposables.c) {
            disposables = new g.a.i.a();
        }
    }

    public void detach() {
        disposables.e();
        this.view = null;
    }
}
