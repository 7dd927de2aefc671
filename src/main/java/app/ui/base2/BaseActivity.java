package app.ui.base2;

import android.os.Bundle;

import app.ui.dialogs.ErrorDialogFragment;
import app.util.AppUtilsKt;
import d.b.c.k_2;

/**
 * Error dialogs go through the fragment manager; showError only logs.
 */
public abstract class BaseActivity<P> extends k_2 implements BaseView {

    @Override
    public void showError(final String message, final Throwable t) {
        l.a.a.d.d(t, "Error: %s", message);
    }

    public void showErrorDialog(final String title, final String message) {
        l.a.a.d.a("showErrorDialog:%s, message: s", title, message);

        // Title, message and a false cancelable flag reach the fragment as arguments under fixed
        // keys.
        final Bundle bundle = new Bundle();
        final ErrorDialogFragment fragment = new ErrorDialogFragment();

        bundle.putString("_title", title);
        bundle.putString("_message", message);
        bundle.putBoolean("_cancelable", false);

        fragment.g1(bundle);
        fragment.x1(U(), "_error_dialog");
    }

    @Override
    public void setTitle(CharSequence title) {
        // The framework title is always set; Z().v gets it only when non-blank.
        super.setTitle(title);
        if (AppUtilsKt.isNonBlank(title)) {
            Z().v(title);
        }
    }
}
