/*
 * Click handler that asks the system for WRITE_EXTERNAL_STORAGE on behalf of the downloads
 * activity, with request code 2001 as the value returned to its permission result.
 */
package app.settings.downloads.callbacks;

import android.Manifest;
import android.view.View;

import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;

public class StoragePermissionClickListener implements View.OnClickListener {

    public final DownloadsActivity activity;

    public StoragePermissionClickListener(DownloadsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);
    }
}
