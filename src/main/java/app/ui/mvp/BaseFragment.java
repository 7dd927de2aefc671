package app.ui.mvp;

import androidx.fragment.app.Fragment;
import timber.log.Timber;

public abstract class BaseFragment extends Fragment implements BaseView {

    public BaseFragment() {
    }

    /**
     * Errors are only logged with their message here.
     */
    @Override
    public void showError(final String message, final Throwable t) {
        Timber.e(t, "Error: %s", message);
    }

    /**
     * No loading indicator by default; views that have one override this.
     */
    @Override
    public void setLoading(final boolean loading) {
    }

    /**
     * Messages are only logged by default; views that show them override this.
     */
    @Override
    public void showMessage(final String message) {
        Timber.d("message: %s", message);
    }
}
