package app.gallery.loader;

import android.widget.ImageView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import f.c.a.h_2;
import f.c.a.i_2;
import f.c.a.n.n.j_2;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ExpansionFiles;
import app.expansion.ExpansionFile;
import app.logging.LoadFailureLogger;
import app.util.AppUtilsKt;

import java.io.File;

/**
 * Loads images into image views.
 */
public class ImageLoader {

    /**
     * Read once at class load. Later flag changes are not seen here, unlike the per-call check in
     * loadImage.
     */
    public static boolean useLocalImages = FeatureFlags.isImageDownloadEnabled();

    // directory of downloaded images
    public static File imageDir;
    static {
        // Resolved once from the app context, so the download folder is fixed for the life of the
        // process.
        imageDir = MainApplication.getAppContext().getResources().getBoolean(R.bool.download_external_storage)
            ? AppUtilsKt.getFileInDownloads(MainApplication.getAppContext(), "images")
            : AppUtilsKt.getDownloadFile(MainApplication.getAppContext(), "images");
    }

    // cancel existing load request
    public static void clearImage(i_2 requestManager, ImageView imageView) {
        requestManager.n(new i_2.c_2(imageView));

        // The drawable is nulled so the view shows nothing.
        imageView.setImageDrawable(null);
    }

    // check whether a local file exists and is of the correct size
    public static boolean isCachedFileValid(File file, int expectedSize) {
        if (file.exists() && file.isFile()) {

            // Zero or less means the size is unknown, so existence alone is enough. For example,
            // 2048 expected against a 2047-byte file fails.
            if (expectedSize > 0) {
                long actualSize = file.length();
                if (actualSize != expectedSize) {
                    l.a.a.d.a("stored image is incorrect size: %s", file);
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Sources are tried in order: expansion file, bundled asset, then a downloaded file of the
     * right size, else the remote URL. With none usable, nothing loads.
     */
    public static void loadImage(i_2 requestManager, ImageView imageView, String filename, int filesize, f.c.a.r.c_2 requestOptions) {

        l.a.a.d.a("loadImage: %s", filename);

        h_2 request;
        if (FeatureFlags.isExpansionEnabled() && ExpansionFiles.isAssetInExpansion(filename)) {
            ExpansionFile entry = new ExpansionFile(filename);
            request = requestManager.m();
            request.i = entry; // <- expansion file
            request.k = true;
            request.a(requestOptions.e(j_2.c));

        } else {
            // keyName only decides the asset lookup. The local and remote paths use the raw
            // filename.
            String keyName = FeatureFlags.isImageDownloadEnabled()
                ? AppUtilsKt.getKeyUrl(filename)
                : filename;

            if (AppUtilsKt.isAssetPathValid(keyName)) {
                request = requestManager.o(AppUtilsKt.assetUrl(keyName)); // <- asset uri string
                request.a(requestOptions.e(j_2.c));

            } else if (useLocalImages) {
                File cachedFile = new File(imageDir, filename);
                if (isCachedFileValid(cachedFile, filesize)) {
                    request = requestManager.m();
                    request.i = cachedFile; // <- downloaded file
                    request.k = true;
                    request.a(requestOptions.e(j_2.d));
                } else {
                    request = requestManager.o(AppUtilsKt.remoteUrl(filename)); // <- remote url
                    request.a(requestOptions.e(j_2.d));
                }

            } else {
                // image not found in asset folder => nothing to show...
                l.a.a.d.k("image not found in assets: %s", filename);
                // Returns without touching the view, so any image already shown stays.
                return;
            }
        }

        // This runs for every branch that built a request, before the load starts.
        request.j = new LoadFailureLogger<>();
        request.e(imageView);
    }

    /**
     * Same as loadImage without the download paths. Anything not in the expansion is requested as
     * an asset, unchecked.
     */
    public static void loadImageSimple(i_2 requestManager, ImageView imageView, String filename, f.c.a.r.c_2 requestOptions) {
        h_2 request;
        if (FeatureFlags.isExpansionEnabled() && ExpansionFiles.isAssetInExpansion(filename)) {
            ExpansionFile entry = new ExpansionFile(filename);
            request = requestManager.m();
            request.i = entry; // <- expansion file
            request.k = true;
            request.a(requestOptions.e(j_2.c));
        } else {
            request = requestManager.o(AppUtilsKt.assetUrl(filename)); // <- asset uri string
            request.a(requestOptions.e(j_2.c));
        }

        request.j = new LoadFailureLogger<>();
        request.e(imageView);
    }
}
