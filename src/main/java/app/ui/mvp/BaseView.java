/*
 * Loading, error and message feedback that presenters call on their views.
 */
package app.ui.mvp;

public interface BaseView {

    void setLoading(final boolean loading);

    void showError(final String message, final Throwable t);

    void showMessage(final String message);
}
