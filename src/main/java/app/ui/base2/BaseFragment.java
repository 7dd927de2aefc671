package app.ui.base2;

import d.l.b.m;

public abstract class BaseFragment extends m implements BaseView {

    public BaseFragment() {
    }

    /**
     * Errors are only logged with their message here.
     */
    @Override
    public void showError(final String message, final Throwable t) {
        l.a.a.d.d(t, "Error: %s", message);
    }
}
