/*
 * Handles the result of counting saved images and decides what the user sees next. Work starts
 * only when the boolean argument is true, and the first vararg must then be a
 * FolderSizeTask.SizeResult. If at least one file is found and no DownloadService is running, it
 * opens a ConfirmDialogFragment showing the count and size. A running download shows a message
 * instead, and a null or empty result shows an error dialog.
 */
package app.settings.downloads.callbacks;

import timber.log.Timber;

import android.os.Bundle;

import app.downloads.task.FolderSizeTask;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.listeners.ResultCallback;
import app.util.AppUtils;
import com.belbeza.lucid.mobile.app.service.DownloadService;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

public class DeleteImagesCallback implements ResultCallback {

    public final DownloadsActivity activity;

    public DeleteImagesCallback(DownloadsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResult(boolean cancelled, Object... result) {
        if (cancelled) {
            FolderSizeTask.SizeResult sizeResult = (FolderSizeTask.SizeResult) result[0];

            if (sizeResult != null && sizeResult.fileCount > 0) {

                int fileCount = sizeResult.fileCount;
                // size in MB
                float totalSize = sizeResult.totalBytes / (1024f * 1024f);

                Timber.d("deleteSavedImages: %d", fileCount);

                // images can't be deleted while a download is running
                if (AppUtils.isServiceRunning(activity, DownloadService.class)) {
                    activity.showDownloadRunningMessage();
                    return;
                }

                Bundle args = new Bundle();
                args.putString("_title", activity.getString(R.string.settings_downloads_delete_saved_images_name));
                args.putString("_message", activity.getString(R.string.confirm_delete_saved_images, fileCount, totalSize));
                args.putString("_message_2", activity.getString(R.string.confirm_delete_saved_images_2));
                args.putString("_positive_text", activity.getString(R.string.button_ok));
                args.putString("_negative_text", activity.getString(R.string.button_cancel));
                args.putBoolean("_cancelable", true);
                // Request code 1002 goes into the bundle with the texts, and code that handles
                // this dialog's answer must use the same value.
                args.putInt("_request_code", 1002);

                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                dialog.setArguments(args);
                dialog.show(activity.getSupportFragmentManager(), "confirm_dialog");
                // Returning here skips the not-found error dialog below.
                return;
            }

            // Reached when the result is null or reports zero files.
            activity.showErrorDialog(activity.getString(R.string.settings_downloads_delete_saved_images_name), activity.getString(R.string.delete_saved_images_local_images_not_found));
        }
    }
}
