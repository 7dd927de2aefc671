package app.logging;

import timber.log.Timber;
import com.bumptech.glide.load.engine.GlideException;

public class LoadFailureLogger<T> {

    public LoadFailureLogger() {
        // result is unused
        "unknown".concat(".Glide");
    }

    /**
     * Logs the model and message, then always returns false.
     */
    public boolean logLoadFailure(GlideException e, T model) {
        Timber.e(e, "onLoadFailed: %s, errorMessage: %s", model, e.getMessage());
        return false;
    }

}
