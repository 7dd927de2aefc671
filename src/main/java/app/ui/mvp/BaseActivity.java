package app.ui.mvp;

import android.os.Bundle;

import app.ui.dialogs.ErrorDialogFragment;
import app.util.AppUtils;
import androidx.appcompat.app.AppCompatActivity;
import timber.log.Timber;

/**
 * Error dialogs go through the fragment manager; showError only logs.
 */
public abstract class BaseActivity<P> extends AppCompatActivity implements BaseView {

    @Override
    public void showError(final String message, final Throwable t) {
        Timber.e(t, "Error: %s", message);
    }

    /**
     * No loading indicator by default; screens that have one override this.
     */
    @Override
    public void setLoading(final boolean loading) {
    }

    /**
     * Messages are only logged by default; screens that show them override this.
     */
    @Override
    public void showMessage(final String message) {
        Timber.d("message: %s", message);
    }

    public void showErrorDialog(final String title, final String message) {
        Timber.d("showErrorDialog:%s, message: s", title, message);

        // Title, message and a false cancelable flag reach the fragment as arguments under fixed
        // keys.
        final Bundle bundle = new Bundle();
        final ErrorDialogFragment fragment = new ErrorDialogFragment();

        bundle.putString("_title", title);
        bundle.putString("_message", message);
        bundle.putBoolean("_cancelable", false);

        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), "_error_dialog");
    }

    @Override
    public void setTitle(CharSequence title) {
        // The framework title is always set; the action bar gets it only when non-blank.
        super.setTitle(title);
        if (AppUtils.isNonBlank(title)) {
            getSupportActionBar().setTitle(title);
        }
    }
}
