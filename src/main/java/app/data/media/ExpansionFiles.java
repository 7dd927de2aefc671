package app.data.media;

import android.content.Context;
import android.util.Log;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.expansion.ExpansionZipReader;
import app.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Methods for accessing contents of the expansion file
 */
public class ExpansionFiles {

    public static final String TAG = "b";

    /**
     * Opened lazily on first use and then reused; access is serialised through lock.
     */
    public static ExpansionZipReader expansionFile = null;
    public static Object lock = new Object();
    public static String[] expansionPathPrefixes = null;

    static {
        // Reading the field makes sure FeatureFlags is initialised first
        final int defaultViewIndex = FeatureFlags.defaultViewIndex;
        expansionPathPrefixes = MainApplication.getAppContext().getResources().getStringArray(R.array.expansion_path_prefixes);
    }

    /**
     * Returns InputStream to asset in expansion file.
     * Returns null if path not found in expansion file.
     *
     * @param expansionFilePath The path to desired asset
     * @return The InputStream to asset, or null if path not found
     * @throws IOException if an exception occurred opening the asset
     */
    public static InputStream openExpansionStream(String expansionFilePath) throws IOException {
        // Returns null, rather than throwing, when the file is unavailable or the path is not
        // inside it.
        InputStream inputStream = null;

        Log.v(TAG, "getExpansionInputStream, path: " + expansionFilePath);

        try {
            // Debug with expansion assets placed in assets/expansion
            if (FeatureFlags.getFlag(R.bool.debug_expansion_paths)) {
                return AppUtils.openAssets("expansion/".concat(expansionFilePath));
            }

            // Initialise expansionFile if needed
            synchronized(lock) {
                if (expansionFile == null) {
                    expansionFile = openExpansionFile(MainApplication.getInstance().getApplicationContext());
                }
            }

            if (expansionFile != null) {
                inputStream = expansionFile.getInputStream(expansionFilePath);
                if (inputStream == null) {
                    Log.e(TAG, "path not found in expansion file: " + expansionFilePath);
                }
            } else {
                Log.w(TAG, "expansion file not found or not initialised...");
            }
        } catch (IOException e) {
            Log.e(TAG, "exception: " + e.getMessage(), e);
            // Logged here and rethrown, so the caller decides the fallback.
            throw e;
        }

        return inputStream;
    }

    /**
     * Returns true if asset path starts with a character sequence used for identifying assets in
     * expansion file.
     *
     * @param assetPath The asset path
     * @return True if asset is in expansion file, false otherwise
     */
    public static boolean isAssetInExpansion(String assetPath) {
        // Plain prefix match. A null prefix array gives false, and an empty prefix in the array
        // would match every path.
        Log.v(TAG, "isAssetInExpansionFile, path: " + assetPath);
        if (expansionPathPrefixes != null) {
            for (String prefix : expansionPathPrefixes) {
                if (assetPath.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Create and open the expansion file containing asset content.
     *
     * @param context The android Context
     * @return An {@link ExpansionZipReader} instance
     * @throws IOException if IOException occurred opening expansion file
     */
    public static ExpansionZipReader openExpansionFile(Context context) throws IOException {
        ExpansionZipReader expansionFile;

        // Fails fast with NullPointerException if the application instance is not set.
        Objects.requireNonNull(MainApplication.getInstance());
        // Both files carry the app's versionCode in their names (main.<versionCode>.<package>.obb).
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found: " + context.getPackageName(), e);
        }
        final int mainVersion = versionCode;
        final int patchVersion = versionCode;

        Log.d(TAG, "openExpansionFile, mainVersion: " + mainVersion + ", patchVersion: " + patchVersion);
        try {
            // The version values are only logged and passed on here; any failure is logged and
            // rethrown to openExpansionStream.
            expansionFile = AppUtils.findExpansionFiles(context, mainVersion, patchVersion);
        } catch (IOException e) {
            Log.e(TAG, "Exception opening expansionFile: " + e.getMessage(), e);
            throw e;
        }

        return expansionFile;
    }

}
