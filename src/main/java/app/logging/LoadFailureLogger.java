/*
 * Glide request listener that only logs: failures go to Timber with the model and the message, and
 * every callback returns false.
 */
package app.logging;

import timber.log.Timber;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class LoadFailureLogger<T> implements RequestListener<T> {

    public LoadFailureLogger() {
    }

    public boolean logLoadFailure(GlideException e, T model) {
        Timber.e(e, "onLoadFailed: %s, errorMessage: %s", model, e.getMessage());
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        if (e == null) {
            Timber.e("onLoadFailed: %s", model);
            return false;
        }
        // Returning false lets Glide carry on to the target as it would without a listener; the
        // model is cast to T unchecked.
        return logLoadFailure(e, (T) model);
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }
}
