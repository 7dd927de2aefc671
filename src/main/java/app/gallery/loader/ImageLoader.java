/*
 * Chooses where an image comes from and loads it into an ImageView with Glide. loadImage tries, in
 * order, an expansion file entry, a valid asset path, a downloaded file in imageDir whose length
 * matches the expected size, and finally a remote URL. If none of these applies, the view's
 * request is cleared and nothing is loaded. loadImageSimple takes only the expansion and asset
 * routes. Every started load gets a LoadFailureLogger listener. imageDir is fixed once when the
 * class is initialised, from a boolean resource that picks between two download locations.
 */
package app.gallery.loader;

import android.widget.ImageView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.drawable.Drawable;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ExpansionFiles;
import app.expansion.ExpansionFile;
import app.logging.LoadFailureLogger;
import app.util.AppUtils;

import java.io.File;
import timber.log.Timber;

/**
 * Loads images into image views.
 */
public class ImageLoader {

    /**
     * Gates the downloaded-file and remote-URL branch of loadImage. It starts equal to the
     * remote-images flag and, being public and static, can be changed at run time.
     */
    public static boolean useLocalImages = FeatureFlags.hasRemoteImages();

    // directory of downloaded images
    public static File imageDir;
    static {
        // Runs in the static initializer, so the application context must be available before this
        // class is first touched.
        imageDir = MainApplication.getAppContext().getResources().getBoolean(R.bool.download_external_storage)
            ? AppUtils.getFileInDownloads(MainApplication.getAppContext(), "images")
            : AppUtils.getDownloadFile(MainApplication.getAppContext(), "images");
    }

    // cancel existing load request
    public static void clearImage(RequestManager requestManager, ImageView imageView) {
        // Cancels any pending Glide load for the view before blanking it, so a late result cannot
        // refill the cleared view.
        requestManager.clear(imageView);

        imageView.setImageDrawable(null);
    }

    // check whether a local file exists and is of the correct size
    public static boolean isCachedFileValid(File file, int expectedSize) {
        // A missing path or a directory counts as not cached.
        if (file.exists() && file.isFile()) {

            // An expected size of zero or less skips the length check. For example, expectedSize
            // 5120 with a 5000-byte file returns false, and loadImage falls back to the remote
            // URL.
            if (expectedSize > 0) {
                long actualSize = file.length();
                if (actualSize != expectedSize) {
                    Timber.d("stored image is incorrect size: %s", file);
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    public static void loadImage(RequestManager requestManager, ImageView imageView, String filename, int filesize, RequestOptions requestOptions) {

        Timber.d("loadImage: %s", filename);

        RequestBuilder<Drawable> request;
        // Expansion entries take precedence over every other source and cache the source data
        // (DATA).
        if (FeatureFlags.hasExpansionFile() && ExpansionFiles.isAssetInExpansion(filename)) {
            ExpansionFile entry = new ExpansionFile(filename);
            request = requestManager.asDrawable();
            request = request.load(entry); // <- expansion file
            request = request.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA));

        } else {
            // With remote images enabled, the asset check uses the key that getKeyUrl derives from
            // the filename; otherwise it uses the filename as given.
            String keyName = FeatureFlags.hasRemoteImages()
                ? AppUtils.getKeyUrl(filename)
                : filename;

            if (AppUtils.isAssetPathValid(keyName)) {
                request = requestManager.load(AppUtils.toAssetUrl(keyName)); // <- asset uri string
                request = request.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA));

            } else if (useLocalImages) {
                // The downloaded file is looked up by the raw filename, not by keyName.
                File cachedFile = new File(imageDir, filename);
                if (isCachedFileValid(cachedFile, filesize)) {
                    request = requestManager.asDrawable();
                    request = request.load(cachedFile); // <- downloaded file
                    // Downloaded and remote images cache the decoded resource (RESOURCE) instead
                    // of the source data used for expansion and asset loads.
                    request = request.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE));
                } else {
                    request = requestManager.load(AppUtils.getRemoteUrl(filename)); // <- remote url
                    request = request.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE));
                }

            } else {
                // image not found in asset folder => nothing to show...
                Timber.w("image not found in assets: %s", filename);
                // Clears the view, so a recycled one does not keep an earlier item's image.
                requestManager.clear(imageView);
                return;
            }
        }

        // Reached only by the three branches that built a request; the not-found branch returned
        // early.
        request = request.listener(new LoadFailureLogger<>());
        request.into(imageView);
    }

    /**
     * Uses the same expansion check as loadImage, but treats any other filename as an asset. It
     * does no asset validity check and has no local-file or remote fallback.
     */
    public static void loadImageSimple(RequestManager requestManager, ImageView imageView, String filename, RequestOptions requestOptions) {
        RequestBuilder<Drawable> request;
        if (FeatureFlags.hasExpansionFile() && ExpansionFiles.isAssetInExpansion(filename)) {
            ExpansionFile entry = new ExpansionFile(filename);
            request = requestManager.asDrawable();
            request = request.load(entry); // <- expansion file
            request = request.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA));
        } else {
            request = requestManager.load(AppUtils.toAssetUrl(filename)); // <- asset uri string
            request = request.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA));
        }

        request = request.listener(new LoadFailureLogger<>());
        request.into(imageView);
    }
}
