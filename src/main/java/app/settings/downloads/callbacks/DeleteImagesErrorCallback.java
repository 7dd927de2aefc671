/*
 * Reports how deleting saved images turned out. It logs the flag and, only when deletion did not
 * succeed, shows an error dialog titled with the delete-images setting name. On success the user
 * sees nothing.
 */
package app.settings.downloads.callbacks;

import timber.log.Timber;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import app.ui.listeners.ResultCallback;

public class DeleteImagesErrorCallback implements ResultCallback {

    public final DownloadsActivity activity;

    public DeleteImagesErrorCallback(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, Object... result) {
        Timber.d("onDeleteSavedImages: %b", success);

        if (!success)
            activity.showErrorDialog(activity.getString(R.string.settings_downloads_delete_saved_images_name), activity.getString(R.string.delete_saved_images_error_message));

    }
}
