/*
 * Static helpers used across the app, with no state of their own: context, database and preference
 * access through MainApplication, resource lookup with optional per-key prefixes, relative media
 * paths built from the selected key, numeric range matching, and file, asset and view helpers.
 * Most path helpers go through getCurrentKeyPath, so MainApplication must already have a selected
 * key. Feature and state checks read the BitSets of the MatchingEngine returned by getSettings.
 * The lower part holds general helpers for collections, streams, BitSets, Kotlin sequences, RxJava
 * error routing, okio buffers and OkHttp host parsing and logging.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.HtmlTagPatterns;
import app.data.media.ImageQueries;
import app.expansion.ExpansionZipReader;
import app.gallery.model.GalleryImage;
import app.history.StringBuilderWriter;
import app.intro.listeners.OpenSearchCallback;
import app.intro.listeners.WelcomeOrMainCallback;
import app.keys.Key;
import app.matching.MatchingEngine;
import app.snackbar.ActivityLauncher;
import app.snackbar.PreferenceNotifier;
import app.lib.identify.core.android.tasks.StartKeyTask;
import app.ui.base.entities.model.EntityItem;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.views.feedback.FeedbackActivity;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;

import io.reactivex.exceptions.UndeliverableException;

import kotlin.sequences.Sequence;

import okio.Okio;
import okio.RealBufferedSink;
import okio.RealBufferedSource;
import okio.SegmentedByteString;
import okio.Sink;
import okio.Source;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import timber.log.Timber;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.IDN;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.logging.Logger;

/**
 * Every member is static and the class has no fields, so shared state is read on each call from
 * MainApplication, FeatureFlags and SharedPreferences.
 */
public class AppUtils {

    /**
     * One cache folder per report under cacheDir/reports, named by the report's creation time in
     * milliseconds, such as report_1234567890. Reports created in the same millisecond share a
     * folder. Both levels are created on demand.
     */
    public static File getReportCacheDir(Report report) {
        // The per-report folders live under the app's cache directory, which Android may clear
        // when storage runs low, so a folder can come back empty on a later call.
        Context appContext = getAppContext();
        File cacheDir = appContext.getCacheDir();
        File myReportCacheDir = new File(cacheDir, "reports");
        if (!myReportCacheDir.exists()) {
            myReportCacheDir.mkdirs();
        }

        // getCreated must return a date. The folder name depends only on that date, so the same
        // report maps to the same folder on every call.
        long reportCreated = report.getCreated().getTime();
        File thisReportCacheDir = new File(myReportCacheDir, "report_" + reportCreated);
        if (!thisReportCacheDir.exists()) {
            thisReportCacheDir.mkdirs();
        }
        return thisReportCacheDir;
    }


    /**
     * Goes through MainApplication.getInstance(), so it works only once the application object
     * exists. The application context does not tie the caller to any activity's lifetime.
     */
    public static Context getAppContext() {
        return MainApplication.getInstance().getApplicationContext();
    }


    /**
     * Every DAO lookup in this class goes through here, so they all share MainApplication's one
     * DatabaseHelper.
     */
    public static DatabaseHelper getDatabase() {
        return MainApplication.getInstance().getDatabaseHelper();
    }

    /**
     * Reads the private "report_prefs" file that putReportPref and getBooleanPref also use. A key
     * that was never written returns defaultValue, and values are only ever stored as strings.
     */
    public static String getReportPref(String preference, String defaultValue) {

        Context myContext = getAppContext();
        SharedPreferences preferences =
                myContext.getSharedPreferences("report_prefs", Context.MODE_PRIVATE);
        return preferences.getString(preference, defaultValue);
    }

    /**
     * Values go in as strings, so a boolean must be stored as its text, such as "true", for
     * getBooleanPref to read it back.
     */
    public static void putReportPref(String key, String value) {

        Context myContext = getAppContext();
        SharedPreferences preferences =
                myContext.getSharedPreferences("report_prefs", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks until the value is stored. getReportPref and
        // getBooleanPref read the same report_prefs file.
        editor.commit();
    }

    public static void removeSetting(String key) {
        // Settings are stored under a "settings_" prefix, so removing "lang" removes
        // "settings_lang".
        String settingKey = "settings_".concat(key);
        // Settings use PreferenceNotifier's preferences rather than the report_prefs file, so this
        // never removes anything written by putReportPref.
        SharedPreferences.Editor editor = PreferenceNotifier.getInstance().preferences.edit();
        editor.remove(settingKey);
        editor.commit();
    }


    /**
     * With use_key_resources on, "<prefix><name>" is tried first, where the prefix is the string
     * resource "<selected key name>_prefix". For key "main" with main_prefix set to "m_", name
     * "title" tries m_title, then title. Returns 0 when neither exists.
     */
    public static int getResourceId(String name) {
        int resId = 0;

        // With the use_key_resources flag off, the prefix step is skipped and only the plain name
        // is looked up.
        boolean useKeyResources = FeatureFlags.getFlag(R.bool.use_key_resources);

        if (useKeyResources) {

            int prefixId;
            // With no selected key, prefixId stays 0 and the prefix stays empty, so the lookup
            // falls through to the plain name.
            if (MainApplication.getInstance().getSelectedKey() != null) {
                prefixId = getResourceIdentifier(MainApplication.getInstance().getSelectedKey().name.concat("_prefix"), "string");
            } else {
                prefixId = 0;
            }

            String prefix = "";
            if (prefixId != 0) {
                prefix = getStringById(prefixId);
            }

            // A prefix resource that exists but is blank counts as no prefix, so the plain name is
            // tried directly.
            if (AppUtils.isNotBlank(prefix)) {
                resId = getResourceIdentifier(prefix.concat(name), "string");
            }
        }


        // if no id yet then get the id using the default method
        if (resId == 0) {
            resId = getResourceIdentifier(name, "string");
        }

        return resId;
    }


    public static String getStringResource(String name) {
        int resId = getResourceId(name);

        // A missing resource gives the not_found string and a log warning instead of an exception.
        if (resId == 0) {
            Log.w("ResourceUtils", "string not found: " + name);
            return getStringById(R.string.not_found);
        }

        return getStringById(resId);
    }

    /**
     * Uses the same lookup and not_found fallback as getStringResource. In the fallback the format
     * arguments are not applied.
     */
    public static String getFormattedString(String name, Object... formatArgs) {
        int resId = getResourceId(name);

        if (resId == 0) {
            Log.w("ResourceUtils", "string not found: " + name);
            return getStringById(R.string.not_found);
        }

        return getFormattedStringById(resId, formatArgs);
    }


    /**
     * name is the bare entry name, such as "title", and resType a resource type name such as
     * "string".
     */
    public static int getResourceIdentifier(String name, String resType) {
        String packageName = MainApplication.getContext().getPackageName();
        // getIdentifier returns 0 when no resource matches, which callers treat as not found.
        return MainApplication.getContext().getResources().getIdentifier(name, resType, packageName);
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an unknown id, which is why
     * getStringResource and getFormattedString test for 0 before calling here.
     */
    public static String getStringById(int resId) {
        Context context = MainApplication.getContext();
        return context.getString(resId);
    }

    public static String getStringFromContext(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * getDimensionPixelSize converts the dimension to whole pixels for the current density, and a
     * non-zero size is never rounded down to 0.
     */
    public static int getDimensionPixels(int res) {
        Context context = MainApplication.getContext();
        return context.getResources().getDimensionPixelSize(res);
    }

    /**
     * formatArgs fill the resource's format specifiers the way String.format does, so "%1$d items"
     * with 3 gives "3 items".
     */
    public static String getFormattedStringById(int resId, Object... formatArgs) {
        Context context = MainApplication.getContext();
        return context.getString(resId, formatArgs);
    }

    public static boolean getBooleanRes(Context context, int res) {
        return context.getResources().getBoolean(res);
    }

    /**
     * Unlike getBooleanRes, this always reads through the application context.
     */
    public static boolean getAppBoolean(int resId) {
        return MainApplication.getContext()
                .getResources()
                .getBoolean(resId);
    }

    /**
     * Throws Resources.NotFoundException when resId does not name an integer resource.
     */
    public static int getIntRes(int resId) {
        return MainApplication.getContext()
                .getResources()
                .getInteger(resId);
    }


    public static void startDelayed(Context context, Intent intent) {
        // Posts the launch to the main looper 100 ms later, whatever thread calls this. The
        // context stays referenced until then.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityLauncher(context, intent), 100);
    }


    /**
     * This prefix is the one isAssetUrl tests for and getAssetPath strips, so
     * getAssetPath(toAssetUrl("help/a.html")) gives back "help/a.html".
     */
    public static String toAssetUrl(String filename) {
        return "file:///android_asset/".concat(filename);
    }

    /**
     * Returns a relative path, not a full URL. Remote images give "images/x.jpg", shared images
     * give "shared/images/x.jpg", and otherwise the key path is used, such as "k1/images/x.jpg".
     */
    public static String getImageUrl(String imageFilename) {
        String imageUrl = "";

        String remotePath = "";

        // The remote-images flag is checked first, so with both flags on the shared folder is not
        // used.
        if (FeatureFlags.hasRemoteImages()) {
            remotePath = "";
        } else if (FeatureFlags.usesSharedImages()) {
            remotePath = "shared";
        } else {
            remotePath = getCurrentKeyPath();
        }

        // A key path that already ends in '/' gets no second one, and an empty path gets none, so
        // a remote image path starts directly with "images".
        if (AppUtils.isNotBlank(remotePath)
                && !remotePath.endsWith("/")) {
            remotePath += "/";
        }

        imageUrl = remotePath + "images";

        if (AppUtils.isBlank(imageFilename)) {
            imageUrl += "/";
        } else {
            imageFilename = imageFilename.trim();
            // charAt(0) cannot fail here, because a non-blank string is still non-empty after
            // trim. A leading slash is kept rather than doubled.
            if (imageFilename.charAt(0) != '/') {
                imageUrl += "/";
            }
            imageUrl += imageFilename;
        }

        return imageUrl;
    }

    /**
     * thumbImage is neither trimmed nor checked, so "" throws StringIndexOutOfBoundsException and
     * null throws NullPointerException. With shared images, "x.jpg" gives "shared/thumbs/x.jpg".
     */
    public static String getThumbsPath(String thumbImage) {
        String thumbsPath;

        boolean useSharedImages = FeatureFlags.usesSharedImages();
        String keyName = "";
        // getCurrentKeyPath, which needs a selected key, is called only when shared images are
        // off. No remote-image case applies here, unlike getImageUrl.
        if (useSharedImages) {
            keyName = "shared";
        } else {
            keyName = getCurrentKeyPath();
        }

        thumbsPath = keyName + "/thumbs";

        if (thumbImage.charAt(0) != '/') {
            thumbsPath += "/";
        }
        thumbsPath += thumbImage;

        return thumbsPath;
    }

    /**
     * Uses the same joining rules as getImageUrl under "<key path>/text". A blank name gives a
     * trailing slash.
     */
    public static String getTextPath(String entryFilename) {
        // The key path is used even when shared images are on, unlike getImageUrl and
        // getThumbsPath.
        String textSection = getCurrentKeyPath() + "/text";

        if (AppUtils.isBlank(entryFilename)) {
            textSection += "/";
        } else {
            entryFilename = entryFilename.trim();
            if (entryFilename.charAt(0) != '/') {
                textSection += "/";
            }
            textSection += entryFilename;
        }
        return textSection;
    }


    public static boolean isFeatureSelected(int featureId) {
        // BitSet.get returns false for a bit past its size and throws for a negative index.
        return AppUtils.getSettings().selectedFeatures.get(featureId);
    }


    /**
     * Same rules as isFeatureSelected, applied to the selectedStates BitSet.
     */
    public static boolean isStateSelected(int stateId) {
        return AppUtils.getSettings().selectedStates.get(stateId);
    }


    /**
     * Returns false only when the rule picked by input.getMethod() rules the stored range
     * lowerData to upperData out; otherwise it returns true.
     */
    public static boolean compareInput(double lowerData, double upperData, NumericInputHolder input) {
        Timber.Tree logger = Timber.asTree();
        logger.v("compareInput, lower:" + lowerData + ", upper:" + upperData + ", method:" + input.getMethod());

        boolean matchingResult = true;

        // new BigDecimal(double) keeps the exact binary value, and compareTo ignores scale, so
        // these comparisons give the same answers as comparing the doubles. A NaN or infinite
        // value throws NumberFormatException.
        BigDecimal lowerValue = new BigDecimal(lowerData);
        BigDecimal upperValue = new BigDecimal(upperData);

        // Methods 1 to 4 and the default read only input.getUpper(), for both comparison values.
        // Only method 5 also reads input.getLower().
        BigDecimal inputLowerValue = null;
        BigDecimal inputUpperValue = null;

        switch (input.getMethod()) {
            // Method 1 rules the range out when both stored bounds are at or above the input's
            // upper value.
            case 1:
                inputLowerValue = new BigDecimal(input.getUpper());
                inputLowerValue.setScale(lowerValue.scale(), RoundingMode.HALF_UP);

                inputUpperValue = new BigDecimal(input.getUpper());
                inputUpperValue.setScale(upperValue.scale(), RoundingMode.HALF_UP);

                // Stored 10 to 20 with input 10 is ruled out, since both bounds are at least 10.
                // Input 15 matches, because the lower bound 10 is below it.
                if (lowerValue.compareTo(inputLowerValue) >= 0
                        && upperValue.compareTo(inputUpperValue) >= 0) {
                    matchingResult = false;
                }
                break;

            // Method 2 rules it out when both stored bounds are strictly above that value.
            case 2:
                inputLowerValue = new BigDecimal(input.getUpper());
                inputLowerValue.setScale(lowerValue.scale(), RoundingMode.HALF_UP);

                inputUpperValue = new BigDecimal(input.getUpper());
                inputUpperValue.setScale(upperValue.scale(), RoundingMode.HALF_UP);

                // Equality alone is not enough here, unlike method 1: stored 10 to 20 with input
                // 10 matches, because the lower bound 10 is not above 10.
                if (lowerValue.compareTo(inputLowerValue) > 0
                        && upperValue.compareTo(inputUpperValue) > 0) {
                    matchingResult = false;
                }
                break;

            // Method 3 rules it out when both stored bounds are at or below that value.
            case 3:
                inputLowerValue = new BigDecimal(input.getUpper());
                inputLowerValue.setScale(lowerValue.scale(), RoundingMode.HALF_UP);

                inputUpperValue = new BigDecimal(input.getUpper());
                inputUpperValue.setScale(upperValue.scale(), RoundingMode.HALF_UP);

                // Stored 10 to 20 with input 20 is ruled out, while input 15 matches because the
                // upper bound 20 is above it.
                if (lowerValue.compareTo(inputLowerValue) <= 0
                        && upperValue.compareTo(inputUpperValue) <= 0) {
                    matchingResult = false;
                }
                break;

            // Method 4 rules it out when both stored bounds are strictly below that value.
            case 4:
                inputLowerValue = new BigDecimal(input.getUpper());
                inputLowerValue.setScale(lowerValue.scale(), RoundingMode.HALF_UP);

                inputUpperValue = new BigDecimal(input.getUpper());
                inputUpperValue.setScale(upperValue.scale(), RoundingMode.HALF_UP);

                // Stored 10 to 20 with input 20 matches, since the upper bound is not below 20,
                // while input 25 is ruled out.
                if (lowerValue.compareTo(inputLowerValue) < 0
                        && upperValue.compareTo(inputUpperValue) < 0) {
                    matchingResult = false;
                }
                break;

            // Method 5 compares two ranges and matches whenever they overlap. The four branches
            // are: the stored range ends inside the input, the input ends inside the stored range,
            // the input contains it, or it contains the input. Stored 10 to 20 with input 15 to 30
            // matches in the first branch, while input 25 to 30 reaches the else and fails.
            case 5:
                inputLowerValue = new BigDecimal(input.getLower());
                inputLowerValue.setScale(lowerValue.scale(), BigDecimal.ROUND_HALF_UP);

                inputUpperValue = new BigDecimal(input.getUpper());
                inputUpperValue.setScale(upperValue.scale(), BigDecimal.ROUND_HALF_UP);

                // The matching branches are empty because matchingResult is already true. Only the
                // final else changes it.
                if (lowerValue.compareTo(inputLowerValue) <= 0
                        && upperValue.compareTo(inputLowerValue) >= 0
                        && upperValue.compareTo(inputUpperValue) <= 0
                        ) {

                } else if (inputLowerValue.compareTo(lowerValue) <= 0
                        && inputUpperValue.compareTo(lowerValue) >= 0
                        && inputUpperValue.compareTo(upperValue) <= 0
                        ) {

                } else if (inputLowerValue.compareTo(lowerValue) <= 0
                        && inputUpperValue.compareTo(upperValue) >= 0
                        ) {

                } else if (lowerValue.compareTo(inputLowerValue) <= 0
                        && upperValue.compareTo(inputUpperValue) >= 0
                        ) {

                } else {
                    matchingResult = false;
                }
                break;

            // Any other method matches when the input's upper value lies within the stored range,
            // bounds included. Stored 10 to 20 matches 10 and 20 but not 20.5.
            default:
                inputLowerValue = new BigDecimal(input.getUpper());
                inputLowerValue.setScale(lowerValue.scale(), RoundingMode.HALF_UP);

                inputUpperValue = new BigDecimal(input.getUpper());
                inputUpperValue.setScale(upperValue.scale(), RoundingMode.HALF_UP);

                if (lowerValue.compareTo(inputLowerValue) > 0
                        || upperValue.compareTo(inputUpperValue) < 0) {
                    matchingResult = false;
                }
                break;
        }

        // Only matches are logged, with the input's own toString text.
        if (matchingResult) {
            logger.v("compareInput, match: lowerValue:" + lowerValue + ", upperValue:" + upperValue + ", input:" + input);
        }

        return matchingResult;
    }

    public static int getFeatureGroupId(int featureId) {
        // Gives -1 when the lookup throws SQLException.
        int groupId = -1;
        try {
            groupId = AppUtils.getDatabase().getFeatureDao().getGroupId(featureId);
        } catch (SQLException featureLookupError) {
            groupId = -1;
        }
        return groupId;
    }

    /**
     * Gives the same -1 fallback as getFeatureGroupId when the lookup throws SQLException.
     */
    public static int getFeatureIdForState(int stateId) {
        int featureId = -1;
        try {
            featureId = AppUtils.getDatabase()
                    .getStateDao().getFeatureId(stateId);
        } catch (SQLException stateLookupError) {
            featureId = -1;
        }
        return featureId;
    }

    /**
     * A SQLException gives false, so a failed lookup looks the same as a state without images.
     */
    public static boolean stateHasImages(int stateId) {
        try {
            return AppUtils.getDatabase().getStateDao().getState(stateId).getHasImages();
        } catch (SQLException stateLookupError) {
            return false;
        }
    }


    public static String getFactSheetPath(int stateId) {
        // Empty when the state has no fact sheet or the lookup fails.
        String factsheetPath = "";
        try {
            State lookupState = AppUtils.getDatabase().getStateDao().getState(stateId);

            // The path is returned only when the hasFactSheet flag is set, so a stored path behind
            // a false flag also gives "".
            if (lookupState.getHasFactSheet()) {
                factsheetPath = lookupState.getFactSheetPath();
            }

        } catch (SQLException stateLookupError) {
            // fall back to an empty path
        }
        return factsheetPath;
    }

    /**
     * Same rules as getFactSheetPath, using the thumbnail flag and path.
     */
    public static String getThumbnailPath(int stateId) {
        String thumbPath = "";
        try {
            State lookupState = AppUtils.getDatabase().getStateDao().getState(stateId);

            if (lookupState.getHasThumbnail()) {
                thumbPath = lookupState.getThumbnailPath();
            }

        } catch (SQLException stateLookupError) {
            // fall back to an empty path
        }
        return thumbPath;
    }


    public static boolean hasFactSheet(byte entryType, int id) {
        boolean hasFactSheet = false;

        // Uses the same type codes as showImageGallery. Any other type, or a failed lookup, gives
        // false.
        switch (entryType) {
            case 1:
                try {
                    hasFactSheet = AppUtils.getDatabase().getFeatureDao().getFeature(id).getHasFactSheet();
                } catch (SQLException error) {
                    hasFactSheet = false;
                }
                break;
            case 2:
                try {
                    State entry = AppUtils.getDatabase().getStateDao().getState(id);
                    hasFactSheet = entry.getHasFactSheet();
                } catch (SQLException stateLookupError) {
                    hasFactSheet = false;
                }
                break;
            case 3:
                try {
                    hasFactSheet = AppUtils.getDatabase().getEntityDao().getEntity(id).getHasFactSheet();
                } catch (SQLException error) {
                    hasFactSheet = false;
                }
                break;
        }

        return hasFactSheet;
    }

    /**
     * Booleans are stored as strings in report_prefs, and a blank or missing value gives
     * defaultValue. Boolean.valueOf accepts "true" in any case and treats anything else, such as
     * "yes", as false.
     */
    public static boolean getBooleanPref(String preference, boolean defaultValue) {
        String value = getReportPref(preference, "");
        if (isNotBlank(value)) {
            return Boolean.valueOf(value);
        }
        return defaultValue;
    }


    public static boolean isSubkeyItem(EntityItem testItem) {
        // The checks short-circuit, so null is handled. comments must begin exactly with
        // "subkey:", so leading spaces or "Subkey:" do not count.
        boolean isSubkeyItem = testItem != null;
        isSubkeyItem = isSubkeyItem && AppUtils.isNotBlank(testItem.comments);
        isSubkeyItem = isSubkeyItem && testItem.comments.startsWith("subkey:");
        return isSubkeyItem;
    }

    public static boolean isServiceRunning(final Context context, final Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On Android 8.0 and later, getRunningServices reports only the calling app's own
        // services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Compares fully qualified class names, so two services with the same simple name in
            // different packages are told apart.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Read from a boolean resource, so the value comes with the app's resources rather than from a
     * stored user choice.
     */
    public static boolean isAnalyticsEnabled() {
        return AppUtils.getBooleanRes(MainApplication.getContext(), R.bool.analytics_enabled);
    }


    /**
     * putParcelableArrayListExtra takes only an ArrayList of Parcelable items, which is why the
     * parameter is an ArrayList rather than any List.
     */
    public static void startImageGallery(Context context, ArrayList<GalleryImage> images, int mode, int position) {
        Intent galleryIntent = new Intent(context, ImageGalleryActivity.class);
        galleryIntent.putParcelableArrayListExtra("_gallery_images", images);
        galleryIntent.putExtra("_gallery_mode", mode);
        galleryIntent.putExtra("_gallery_index", position);
        context.startActivity(galleryIntent);
    }


    /**
     * Returns true for every "action:" URL, including unrecognised action names, which are only
     * logged. Any other URL returns false and is left to the caller.
     */
    public static boolean handleActionUrl(Context context, String url) {
        Timber.Tree logger = Timber.asTree();
        logger.d("handleActionUrl, url: " + url);
        boolean handled = false;
        // url must not be null, since startsWith would throw NullPointerException.
        if (url.startsWith("action:")) {
            handled = true;
            // 7 is the length of "action:".
            String actionName = url.substring(7);

            // The exact "startKey" test comes first. "startKey:" followed by a name goes to the
            // next branch, and anything else beginning with "startKey", such as "startKeyX", ends
            // up logged as unrecognized.
            if (actionName.equals("startKey")) {
                startKeyWithName(context, "main");

            } else if (actionName.startsWith("startKey:")) {
                // 9 is the length of "startKey:", so "action:startKey:extra" starts the key named
                // "extra".
                String keyName = actionName.substring(9);
                startKeyWithName(context, keyName);

            } else if (actionName.equals("downloads")) {
                // Downloads and feedback open through startDelayed, 100 ms later on the main
                // looper, while the key and search actions start a StartKeyTask instead.
                startDelayed(context, new Intent(context, DownloadsActivity.class));

            } else if (actionName.equals("feedback")) {
                startDelayed(context, new Intent(context, FeedbackActivity.class));

            } else if (actionName.startsWith("search:")) {
                // 7 is the length of "search:". This test must come before the plain "search"
                // prefix test, which would also match.
                String keyName = actionName.substring(7);
                searchKey(context, keyName);

            } else if (actionName.startsWith("search")) {
                // Any other action beginning with "search", such as "searchAll", searches the key
                // named "main".
                searchKey(context, "main");

            } else {
                logger.w("unrecognized actionName: " + actionName);
            }
        }
        return handled;
    }

    public static void startKeyWithName(final Context context, String keyName) {
        Timber.Tree logger = Timber.asTree();
        logger.d("startKeyWithName: %s", keyName);
        Key selectedKey = MainApplication.getInstance().findKey(keyName);

        // An unknown key name is only logged, and nothing starts.
        if (selectedKey != null) {
            logger.d("startKey: %s", selectedKey);
            // The listener is set before execute, so it is in place before the task can report
            // back.
            StartKeyTask keyTask = new StartKeyTask(context);
            keyTask.listener = new WelcomeOrMainCallback(context);
            keyTask.execute(selectedKey);
        } else {
            logger.w("null key for name: %s", keyName);
        }
    }

    /**
     * Same flow as startKeyWithName, except that the task's listener is an OpenSearchCallback
     * rather than a WelcomeOrMainCallback.
     */
    public static void searchKey(final Context context, String keyName) {
        Timber.Tree logger = Timber.asTree();
        logger.d("search: " + keyName);
        Key selectedKey = MainApplication.getInstance().findKey(keyName);

        if (selectedKey != null) {

            StartKeyTask keyTask = new StartKeyTask(context);
            keyTask.listener = new OpenSearchCallback(context);
            keyTask.execute(selectedKey);
        } else {
            logger.w("null key for name: " + keyName);
        }
    }


    /**
     * Strips the directory and the last extension, accepting both '/' and '\\' as separators:
     * "a\\b/photo.tar.gz" gives "photo.tar". null gives null.
     */
    public static String getBaseName(String imageFilename) {
        String imageName = null;
        if (imageFilename != null) {
            int index = lastSeparatorIndex(imageFilename);
            imageName = imageFilename;
            // With no separator the index is -1, so substring(0) keeps the whole name.
            imageName = imageName.substring(index + 1);

            // The dot search runs on the name with its directory already removed, so ".hidden"
            // gives "" and "photo" is kept whole.
            int lastDot = lastDotIndex(imageName);
            if (lastDot != -1) {
                imageName = imageName.substring(0, lastDot);
            }
        }
        return imageName;
    }

    /**
     * Smallest power of two at or above number: 5 gives 8, 8 gives 8, and 1 gives 1. Java masks
     * the shift count to five bits, so 0 also gives 1. Any input above 2^30 gives
     * Integer.MIN_VALUE.
     */
    public static int nextPowerOfTwo(int number) {
        // Negative inputs give 1 through the same shift masking, except Integer.MIN_VALUE: its
        // number - 1 wraps to Integer.MAX_VALUE, and the result is Integer.MIN_VALUE.
        return 1 << (32 - Integer.numberOfLeadingZeros(number - 1));
    }


    public static int getTagInt(View view, int tagId) {
        Object tag = view.getTag(tagId);
        if (tag != null) {
            try {
                // Parsing goes through toString, so an Integer tag 7 and a String tag "7" both
                // give 7, while "7.0" or " 7" fail to parse and give -1.
                return Integer.valueOf(tag.toString());
            } catch (NumberFormatException e) {
                // do nothing
            }
        }
        // -1 stands both for a missing or non-numeric tag and for a tag that is -1, so callers
        // cannot tell these apart.
        return -1;
    }

    public static byte getTagByte(View imageView, int tagId) {
        Object tag = imageView.getTag(tagId);
        if (tag != null) {
            try {
                // The range is -128 to 127, so a tag such as "200" fails to parse and gives -1.
                return Byte.valueOf(tag.toString());
            } catch (NumberFormatException e) {
                // do nothing
            }
        }

        return -1;
    }


    public static void setVisibleOrGone(View view, boolean visible) {
        if (visible) {
            if (view.getVisibility() != View.VISIBLE) {
                view.setVisibility(View.VISIBLE);
            }
        } else if (!visible) {
            // GONE rather than INVISIBLE, so the hidden view takes no layout space.
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The fragment is added with a null tag, so it cannot be found by tag later. commit runs the
     * transaction asynchronously and throws IllegalStateException if the manager has already saved
     * its state.
     */
    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int frameLayout) {
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameLayout, fragment, null);
        transaction.commit();
    }


    /**
     * Formats nanoseconds in µs, ms or s, rounded half away from zero and right-aligned to six
     * characters. The 999500 thresholds move values that would round to 1000 into the next unit:
     * 999499 ns gives "999 µs" and 999500 ns gives "1 ms". 1500000 ns gives "2 ms", and -1500 ns
     * gives "-2 µs".
     */
    public static String formatDuration(long durationNs) {

        String durationText;
        // Java integer division truncates toward zero, so half a unit is subtracted for negative
        // values and added for positive ones. Both cases round half away from zero.
        if (durationNs <= -999500000) {
            // The seconds unit is padded to three characters, the same width as " ms" and " µs".
            durationText = (durationNs - 500000000) / 1000000000 + " s ";
        } else if (durationNs <= -999500) {
            durationText = (durationNs - 500000) / 1000000 + " ms";
        } else if (durationNs <= 0) {
            // Zero takes this branch: (0 - 500) / 1000 is 0, which gives "  0 µs" after padding.
            durationText = (durationNs - 500) / 1000 + " \u00b5s";
        } else if (durationNs < 999500) {
            durationText = (durationNs + 500) / 1000 + " \u00b5s";
        } else if (durationNs < 999500000) {
            durationText = (durationNs + 500000) / 1000000 + " ms";
        } else {
            durationText = (durationNs + 500000000) / 1000000000 + " s ";
        }

        // %6s pads on the left, so "12 ms" becomes " 12 ms".
        durationText = String.format("%6s", durationText);
        return durationText;
    }



    public static void showImageGallery(Context context, byte entryType, int entryId) {
        int galleryMode = -1;
        ArrayList<Image> imageList = new ArrayList<Image>();

        // entryType 1 is a feature, 2 a state and 3 an entity. Any other type leaves the list
        // empty and only logs. The gallery mode comes from a per-type integer resource, and the
        // gallery opens at index 0.
        switch (entryType) {
            case 1:
                imageList.addAll(ImageQueries.getImagesForFeature(entryId));
                galleryMode = context.getResources().getInteger(R.integer.feature_image_gallery_mode);
                break;
            case 2:
                imageList.addAll(ImageQueries.getImagesForState(entryId));
                galleryMode = context.getResources().getInteger(R.integer.state_image_gallery_mode);
                break;
            case 3:
                imageList.addAll(ImageQueries.getImagesForEntity(entryId));
                galleryMode = context.getResources().getInteger(R.integer.entity_image_gallery_mode);
                break;
        }

        if (AppUtils.isNullOrEmpty(imageList)) {
            Timber.w("no images found for item %d:%d", entryType, entryId);
        } else {
            // toGalleryImages turns each Image into a GalleryImage, with a path from getImageUrl
            // and a cleaned caption.
            AppUtils.startImageGallery(context, AppUtils.toGalleryImages(imageList), galleryMode, 0);
        }
    }


    public static void deleteRecursively(File rootDir) throws IOException {
        Timber.Tree logger = Timber.asTree();
        logger.d("deleteFile: %s", rootDir);
        // A directory is emptied first, because File.delete fails on a non-empty directory. A file
        // that was already gone throws FileNotFoundException, and any other failure throws
        // IOException.
        if (rootDir.isDirectory()) {
            logger.d("deleteDirectory: %s", rootDir);

            if (!rootDir.exists()) {
                throw new IllegalArgumentException("Directory does not exist: "
                        + rootDir);
            }

            // cleanDirectory calls back into deleteRecursively for each child, so the tree is
            // removed depth first, with contents going before the folder that holds them.
            cleanDirectory(rootDir);
            if (!rootDir.delete()) {
                throw new IOException("Unable to delete directory: " + rootDir);
            }
        } else {

            // Existence is read before the delete, so a failure can be reported as a missing file
            // or as a file that could not be removed.
            boolean filePresent = rootDir.exists();
            if (!rootDir.delete()) {
                if (!filePresent) {
                    throw new FileNotFoundException("File does not exist: " + rootDir);
                }
                throw new IOException("Unable to delete file: " + rootDir);
            }
        }
    }


    public static void cleanDirectory(File directory) throws IOException {
        Timber.Tree logger = Timber.asTree();
        logger.d("cleanDirectory: %s", directory);

        // A missing path or a plain file throws IllegalArgumentException here, not IOException.
        File[] files = AppUtils.listFilesOrThrow(directory);
        if (files.length == 0) {
            logger.d("directory is empty...");
        }
        IOException exception = null;

        // One failing child does not stop the loop, so the remaining children are still tried.
        // Only the last IOException is thrown, and earlier ones are not reported.
        for (File file : files) {
            try {
                deleteRecursively(file);
            } catch (IOException ioe) {
                // keep the last exception and throw after all files attempted
                exception = ioe;
            }
        }
        if (null != exception) {
            throw exception;
        }
    }

    public static File[] listFilesOrThrow(File directory) throws IOException {
        Timber.d("listFiles: %s", directory);
        if (!directory.exists()) {
            throw new IllegalArgumentException("Directory does not exist: " + directory);
        }
        if (!directory.isDirectory()) {
            throw new IllegalArgumentException("File is not a directory: " + directory);
        }
        // listFiles returns null on an I/O error, which is turned into an IOException here.
        File[] files = directory.listFiles();
        if (files == null) {
            throw new IOException("Unable to list files in directory: " + directory);
        }
        return files;
    }

    /**
     * Deletes only direct children. A subdirectory that still has content fails to delete and
     * makes the result false. A missing path or a plain file gives false.
     */
    public static boolean deleteFilesInDirectory(File directory) {
        if (!directory.exists()) {
            return false;
        }
        if (!directory.isDirectory()) {
            return false;
        }
        File[] files = directory.listFiles();
        boolean allDeleted = true;
        for (int index = 0; index < files.length; index++) {
            if (!files[index].delete()) {
                allDeleted = false;
            }
        }
        return allDeleted;
    }


    /**
     * "x/photo.JPG" gives "JPG", a name without an extension gives "", and null gives null.
     */
    public static String getFileExtension(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        // lastDotIndex ignores a dot that comes before the last separator, so "dir.v2/readme"
        // gives "" rather than "v2/readme".
        int index = lastDotIndex(imageUrl);

        String extension;
        if (index != -1) {
            extension = imageUrl.substring(index + 1);
        } else {
            extension = "";
        }
        return extension;
    }

    public static int lastDotIndex(String imageUrl) {
        int index = -1;
        if (imageUrl == null) {
            return index;
        }
        // The last dot counts only if it comes after the last separator, so "dir.v2/readme" gives
        // -1.
        int lastDotIndex = imageUrl.lastIndexOf('.');
        int lastSeparatorIndex = lastSeparatorIndex(imageUrl);
        if(lastSeparatorIndex <= lastDotIndex) {
            index = lastDotIndex;
        }
        return index;
    }

    /**
     * Returns -1 when the text has neither '/' nor '\\', and otherwise the later of the two, so
     * mixed separators both work. Unlike lastDotIndex, a null argument throws
     * NullPointerException.
     */
    public static int lastSeparatorIndex(String imageUrl) {
        int slashIndex = imageUrl.lastIndexOf('/');
        int backSlashIndex = imageUrl.lastIndexOf('\\');

        int index = slashIndex;
        if(backSlashIndex > slashIndex) {
            index = backSlashIndex;
        }

        return index;
    }

    /**
     * Passes an error with no other handler to the current thread's uncaught exception handler. A
     * null argument becomes a NullPointerException, so the handler never receives null. The listed
     * types pass through unchanged, and everything else is wrapped.
     */
    public static void onErrorUnhandled(Throwable throwable) {
        if (throwable == null) {
            throwable = new NullPointerException("onError called with null. Null values are generally not allowed in 2.x operators and sources.");
        } else if (!(throwable instanceof io.reactivex.exceptions.OnErrorNotImplementedException)
                && !(throwable instanceof IllegalStateException)
                && !(throwable instanceof NullPointerException)
                && !(throwable instanceof IllegalArgumentException)
                && !(throwable instanceof io.reactivex.exceptions.CompositeException)
        ) {
            // wrap errors that are not considered bugs
            throwable = new UndeliverableException(throwable);
        }

        throwable.printStackTrace();

        Thread currentThread = Thread.currentThread();
        // Thread.getUncaughtExceptionHandler falls back to the thread's group when no handler is
        // set, so this call normally has a target.
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, throwable);
    }



    /**
     * The path is relative to the app's assets folder, such as "help/a.html". The caller owns the
     * returned stream and must close it, as isAssetPathValid does.
     */
    public static InputStream openAsset(String assetPath) throws IOException {
        return MainApplication.getContext().getAssets().open(assetPath);
    }


    public static String cleanHtml(String htmlString) {
        String plainString = htmlString;

        // null is returned unchanged. Any other text is trimmed, parsed, and replaced by the text
        // of its first <p> element.
        if (plainString != null) {
            plainString = plainString.trim();

            // parse the html document
            if (plainString == null) {
                throw new IllegalArgumentException("String input must not be null");
            }
            // Jsoup.parse wraps a fragment in a full html and body document, so a <p> is found
            // wherever it sits in the input.
            org.jsoup.nodes.Document doc = Jsoup.parse(plainString);

            // collect the <p> elements and take the text of the first one
            ArrayList<Element> elements = doc.select("p");
            Element firstParagraph = !elements.isEmpty() ? elements.get(0) : null;
            plainString = firstParagraph.text();
        }

        return plainString;
    }


    /**
     * Unlike getRemoteUrl, there is no remote_path_prefix and no has_multiple_keys check. url must
     * not be null, since it is trimmed.
     */
    public static String getKeyUrl(String url) {
        String prefix = "";

        boolean usesSharedImages = FeatureFlags.usesSharedImages();
        String keyName = "";
        if (usesSharedImages) {
            keyName = "shared";
        } else {
            keyName = getCurrentKeyPath();
        }

        prefix = keyName;
        // The prefix always ends with a slash, so "x.jpg" becomes "shared/x.jpg" or "<key
        // path>/x.jpg".
        if (!prefix.endsWith("/")) {
            prefix += "/";
        }

        return prefix + url.trim();
    }

    /**
     * The key segment is appended directly to remote_path_prefix, so the prefix needs its own
     * trailing slash: "media/" plus key "k1" gives "media/k1/" followed by the trimmed url. With
     * an empty prefix and a single key, no slash is added.
     */
    public static String getRemoteUrl(String url) {
        String prefix = FeatureFlags.getString(R.string.remote_path_prefix);

        // Without has_multiple_keys the key segment is left out, so prefix "media" with url
        // "x.jpg" gives "media/x.jpg".
        if (FeatureFlags.getFlag(R.bool.has_multiple_keys)) {
            String keyName = "";
            if (FeatureFlags.usesSharedImages()) {
                keyName = "shared";
            } else {
                keyName = getCurrentKeyPath();
            }
            // With multiple keys and an empty prefix, key path "k1" and url "x.jpg" give
            // "k1/x.jpg".
            prefix += keyName;
        }

        if (isNotBlank(prefix) && !prefix.endsWith("/")) {
            prefix += "/";
        }

        return prefix + url.trim();
    }

    public static String getCurrentKeyPath() {
        // Requires a selected key. A blank mediaFolder falls back to the key's name.
        Key selectedKey = MainApplication.getInstance().getSelectedKey();

        String mediaFolder = selectedKey.mediaPath;

        if (isBlank(mediaFolder)) {
            return selectedKey.name;
        }
        return mediaFolder;
    }


    public static ArrayList<GalleryImage> toGalleryImages(List<Image> sharedImages) {
        ArrayList<GalleryImage> galleryImages = new ArrayList<GalleryImage>();

        for (Image sharedImage : sharedImages) {
            // The path comes from getImageUrl, so it follows the same remote, shared or key-path
            // rule as other image paths.
            String url = AppUtils.getImageUrl(sharedImage.getFilename());
            // A null or blank caption becomes "", so the later endsWith and substring calls never
            // see null.
            String caption = "";
            if (AppUtils.isNotBlank(sharedImage.getCaption())) {
                caption = sharedImage.getCaption().trim();
            }

            // Cleaning runs before capitalising, so a caption wrapped in <p> and </p> gets the
            // first letter of its text capitalised rather than the '<'.
            if (FeatureFlags.getFlag(R.bool.clean_image_captions)) {
                if (AppUtils.isParagraph(caption)) {
                    caption = cleanHtml(caption);
                }
                caption = AppUtils.capitalizeFirst(caption);
            }

            // remove trailing . from caption
            if (caption.endsWith(".")) {
                // Only one period is removed: "Leaf spot." becomes "Leaf spot", and "..." becomes
                // "..".
                caption = caption.substring(0, caption.length() - 1);
            }

            GalleryImage galleryImage = new GalleryImage(url);
            galleryImage.caption = caption;
            galleryImage.size = sharedImage.getSize();
            galleryImages.add(galleryImage);
        }

        return galleryImages;
    }


    /**
     * The MatchingEngine from getPlayerKey holds the selectedFeatures and selectedStates BitSets
     * that isFeatureSelected and isStateSelected read.
     */
    public static MatchingEngine getSettings() {
        return MainApplication.getInstance().getPlayerKey();
    }

    public static void toggleKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard however it was shown. The window token ties the request
            // to the window the view belongs to.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setHtmlText(TextView descriptionText, String description) {
        CharSequence boxText = description;

        // Text is parsed as HTML only when the tag pattern matches, because Html.fromHtml
        // collapses newlines and runs of whitespace in plain text. Null or blank text is set
        // unchanged.
        if (isNotBlank(description)) {
            if (HtmlTagPatterns.htmlTagPattern.matcher(description).find()) {
                // FROM_HTML_MODE_COMPACT exists from API 24, and older releases only have the
                // one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    boxText = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
                } else {
                    boxText = Html.fromHtml(description);
                }
            } else {
                boxText = description;
            }
        }

        descriptionText.setText(boxText);
    }

    /**
     * Looks for the main and patch expansion files in the OBB directory, and a version of 0 or
     * less skips that file. Returns null when neither file exists.
     */
    public static ExpansionZipReader findExpansionFiles(Context context, int mainVersion, int patchVersion) throws IOException {
        // Holds at most two paths with the main file added first, so index 0 is the main file
        // whenever that file exists.
        Vector<String> zipFiles = new Vector<String>(2);
        File expansionDir = context.getObbDir();
        // getObbDir is null while shared storage is unavailable.
        if (expansionDir != null && expansionDir.exists()) {
            if (mainVersion > 0) {
                String mainFilename = getObbFileName(context, true, mainVersion);
                String mainFilepath = expansionDir + File.separator + mainFilename;

                File file = new File(mainFilepath);
                // isFile is false both for a missing path and for a directory of that name, so
                // either one is skipped.
                if (file.isFile()) {
                    zipFiles.add(mainFilepath);
                }
            }

            if (patchVersion > 0) {
                String patchFilename = getObbFileName(context, false, patchVersion);
                String patchFilepath = expansionDir + File.separator + patchFilename;
                File file = new File(patchFilepath);
                if (file.isFile()) {
                    zipFiles.add(patchFilepath);
                }
            }
        }

        String[] expansionFiles = new String[zipFiles.size()];
        zipFiles.toArray(expansionFiles);

        if (expansionFiles.length == 0) {
            return null;
        }

        // The first path found is opened: the main file if present, otherwise the patch. When both
        // exist, index 0 is the main file and index 1 the patch file, which is added to the same
        // reader.
        ExpansionZipReader reader = new ExpansionZipReader(expansionFiles[0]);
        if (expansionFiles.length > 1) {
            reader.mainFile = expansionFiles[1];
            reader.addZipFile(reader.mainFile);
        }

        return reader;
    }


    public static String getObbFileName(Context context, boolean main, int versionCode) {
        String marker = main ? "main" : "patch";
        // For example, "main.12.<package name>.obb".
        return marker + "." + versionCode + "." + context.getPackageName() + ".obb";
    }

    public static File getDownloadsDir(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, and this returns
        // that null as it is.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * When getDownloadsDir returns null, new File(null, name) is built from the name alone, which
     * is a path relative to the working directory.
     */
    public static File getFileInDownloads(Context context, String downloadFilename) {
        return new File(getDownloadsDir(context), downloadFilename);
    }

    public static File getDownloadFile(Context context, String filename) {
        // getDir creates an "app_"-prefixed folder in internal storage, separate from the external
        // folder returned by getDownloadsDir.
        File dir = context.getDir(Environment.DIRECTORY_DOWNLOADS, Context.MODE_PRIVATE);
        return new File(dir, filename);
    }

    public static boolean isAssetPathValid(String assetPath) {
        Timber.v("isAssetPathValid: %s", assetPath);

        boolean validPath = false;

        InputStream image = null;
        try {
            // Tests whether the asset exists by opening it and closing it again at once.
            image = openAsset(assetPath);
            validPath = (image != null);
        } catch (IOException ioe) {
            // not a valid path or unable to open...
            validPath = false;
        } finally {
            if (image != null) {
                try {
                    image.close();
                } catch (IOException ioe) {
                    // ignore close failures
                }
            }
        }

        return validPath;
    }

    /**
     * null gives false, so getAssetPath passes null through unchanged.
     */
    public static boolean isAssetUrl(String url) {
        return url != null && url.startsWith("file:///android_asset/");
    }

    public static String getAssetPath(String url) {
        String assetPath = url;
        if (isAssetUrl(assetPath)) {
            assetPath = assetPath.substring(22).split("[?#]")[0];
        }
        return assetPath;
    }

    /**
     * null, empty and whitespace-only sequences all count as blank.
     */
    public static boolean isBlank(CharSequence sequence) {
        if (sequence != null) {
            int length = sequence.length();
            if (length != 0) {
                for (int index = 0; index < length; index++) {
                    if (!Character.isWhitespace(sequence.charAt(index))) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * isNotBlank, hasText and isNonBlank always give the same answer, since each is the negation
     * of isBlank.
     */
    public static boolean isNotBlank(CharSequence sequence) {
        return !isBlank(sequence);
    }

    public static boolean hasText(CharSequence sequence) {
        return !isBlank(sequence);
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        // A null collection and an empty one are treated alike.
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotNullOrEmpty(Collection<?> collection) {
        return !isNullOrEmpty(collection);
    }

    public static String capitalizeFirst(CharSequence sequence) {
        if (sequence != null) {
            int length = sequence.length();
            if (length != 0) {
                StringBuilder builder = new StringBuilder(length);
                // Title case is used for the first character. null or empty input gives "".
                builder.append(Character.toTitleCase(sequence.charAt(0)));
                if (length > 1) {
                    // The rest is copied unchanged, so "eRROR" becomes "ERROR" and only the first
                    // char can change. A first character outside the Basic Multilingual Plane is
                    // half of a surrogate pair, which toTitleCase leaves as it is.
                    builder.append(sequence.subSequence(1, length));
                }
                return builder.toString();
            }
        }
        return "";
    }

    public static boolean isParagraph(String text) {
        boolean paragraph = false;
        if (text != null) {
            // The check ignores case and surrounding whitespace, so " <P>x</P> " is a paragraph
            // but "<p class=a>x</p>" is not.
            String lowerText = text.toLowerCase().trim();
            if (lowerText.startsWith("<p>") && lowerText.endsWith("</p>")) {
                paragraph = true;
            }
        }
        return paragraph;
    }

    /**
     * Gives "" where String.valueOf would give "null".
     */
    public static String toStringOrEmpty(Object value) {
        if (value != null) {
            return value.toString();
        }
        return "";
    }

    /**
     * Reads the stream to its end with the named charset, and leaves the stream open. An unknown
     * encoding name throws UnsupportedEncodingException.
     */
    public static String readToString(InputStream stream, String encoding) throws IOException {
        StringBuilderWriter writer = new StringBuilderWriter();
        // The InputStreamReader is never closed, and that is what leaves the caller's stream open.
        copyChars(new InputStreamReader(stream, encoding), writer);
        return writer.toString();
    }

    /**
     * Copies to end of stream in 4096-byte chunks and closes neither stream. The total is kept as
     * a long so it cannot wrap. A copy of more than Integer.MAX_VALUE bytes still completes but
     * returns -1.
     */
    public static int copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[4096];
        long count = 0L;
        while (true) {
            int read = input.read(buffer);
            if (-1 == read) {
                break;
            }
            // Only the bytes read are written, since the last read usually fills only part of the
            // buffer.
            output.write(buffer, 0, read);
            count += read;
        }
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Same contract as copyStream, counted in chars.
     */
    public static int copyChars(Reader reader, Writer writer) throws IOException {
        char[] buffer = new char[4096];
        long count = 0L;
        while (true) {
            int read = reader.read(buffer);
            if (-1 == read) {
                break;
            }
            writer.write(buffer, 0, read);
            count += read;
        }
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * A null result becomes a NullPointerException inside the try, so it takes the same rethrow
     * path as any failure of the callable.
     */
    public static io.reactivex.Scheduler callScheduler(Callable<io.reactivex.Scheduler> callable) {
        try {
            io.reactivex.Scheduler scheduler = callable.call();
            Objects.requireNonNull(scheduler, "Scheduler Callable result can't be null");
            return scheduler;
        } catch (Throwable error) {
            // wrapOrThrow rethrows an Error, returns a RuntimeException as it is, and wraps a
            // checked exception in a RuntimeException, which is then thrown here.
            throw io.reactivex.internal.util.ExceptionHelper.wrapOrThrow(error);
        }
    }

    /**
     * Returns source itself with no hook applied. asObservable delegates here.
     */
    public static <T> io.reactivex.Observable<T> onAssembly(io.reactivex.Observable<T> source) {
        return source;
    }

    /**
     * Rethrows errors the VM cannot recover from, so a caller that catches Throwable does not
     * swallow them. Any other throwable returns normally for the caller to handle.
     */
    public static void throwIfFatal(Throwable error) {
        if (error instanceof VirtualMachineError) {
            throw (VirtualMachineError) error;
        }
        if (error instanceof ThreadDeath) {
            throw (ThreadDeath) error;
        }
        if (error instanceof LinkageError) {
            throw (LinkageError) error;
        }
    }

    /**
     * Bits of mask select default values. Bit 1 sets the separator to ", ", bits 2 and 4 make the
     * prefix and postfix empty, bit 8 removes the limit, and bit 16 sets the truncation marker to
     * "...".
     */
    public static String joinToString(Sequence sequence, CharSequence separator, CharSequence prefix, CharSequence postfix,
            int limit, CharSequence truncated, kotlin.jvm.functions.Function1 transform, int mask) throws IOException {
        // The mask only replaces values: with bit 1 set, any separator passed in is ignored. A
        // limit of 0 gives the prefix, the truncation marker and the postfix, with no elements.
        if ((mask & 1) != 0) {
            separator = ", ";
        }
        CharSequence prefixText = (mask & 2) != 0 ? "" : prefix;
        CharSequence postfixText = (mask & 4) != 0 ? "" : postfix;
        if ((mask & 8) != 0) {
            limit = -1;
        }
        CharSequence truncatedText = (mask & 0x10) != 0 ? "..." : truncated;
        StringBuilder builder = new StringBuilder();
        builder.append(prefixText);
        int count = 0;
        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
            Object element = iterator.next();
            // The separator is written before the limit check. With limit 2 and the "..." marker,
            // the items a, b, c become "a, b, ...".
            if (++count > 1) {
                builder.append(separator);
            }
            if (limit >= 0 && count > limit) {
                break;
            }
            appendElement(builder, element, transform);
        }
        // A negative limit, including the -1 from mask bit 8, never truncates, so the marker is
        // never added.
        if (limit >= 0 && count > limit) {
            builder.append(truncatedText);
        }
        builder.append(postfixText);
        return builder.toString();
    }

    /**
     * With no transform, a Character is appended as a char and any other non-CharSequence through
     * String.valueOf. A null element reaches append as null, which Appendable writes as "null".
     */
    public static final <T> void appendElement(Appendable appendable, T element,
            kotlin.jvm.functions.Function1<? super T, ? extends CharSequence> transform) throws IOException {
        CharSequence sequence;
        if (transform != null) {
            sequence = transform.invoke(element);
        } else if (element != null && !(element instanceof CharSequence)) {
            if (element instanceof Character) {
                appendable.append(((Character) element).charValue());
                return;
            }
            sequence = String.valueOf(element);
        } else {
            sequence = (CharSequence) element;
        }
        appendable.append(sequence);
    }

    /**
     * Returns the wrapper class of a primitive so the result works with isInstance and cast. int
     * gives Integer, void gives Void, and non-primitive classes are returned unchanged.
     */
    public static final <T> Class<T> getJavaObjectType(kotlin.reflect.KClass<T> kClass) {
        Class type = ((kotlin.jvm.internal.ClassBasedDeclarationContainer) kClass).getJClass();
        // Reference types and array classes are not primitive and are returned as they are.
        if (!type.isPrimitive()) {
            return type;
        }
        switch (type.getName()) {
            case "double":
                type = Double.class;
                break;
            case "int":
                type = Integer.class;
                break;
            case "byte":
                type = Byte.class;
                break;
            case "char":
                type = Character.class;
                break;
            case "long":
                type = Long.class;
                break;
            case "void":
                type = Void.class;
                break;
            case "boolean":
                type = Boolean.class;
                break;
            case "float":
                type = Float.class;
                break;
            case "short":
                type = Short.class;
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * The returned sequence is lazy: transform runs on each element only as the result is
     * iterated, and runs again on every new iteration.
     */
    public static final <T, R> Sequence<R> mapSequence(Sequence<? extends T> sequence, kotlin.jvm.functions.Function1<? super T, ? extends R> transform) {
        return new kotlin.sequences.TransformingSequence<>(sequence, transform);
    }

    public static final <T> List<T> asArrayList(T[] values) {
        // Copies into a new ArrayList, so the result can be resized independently of the array.
        return new ArrayList<>(Arrays.asList(values));
    }

    /**
     * The list is immutable and holds exactly one element. add, remove and set throw
     * UnsupportedOperationException.
     */
    public static final <T> List<T> singletonList(T element) {
        return Collections.singletonList(element);
    }

    /**
     * Collections take the bulk addAll path, and other iterables are added one by one. The result
     * is true if any add changed the collection.
     */
    public static final <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> elements) {
        if (elements instanceof Collection) {
            return collection.addAll((Collection) elements);
        }
        boolean changed = false;
        for (T element : elements) {
            if (collection.add(element)) {
                changed = true;
            }
        }
        return changed;
    }

    /**
     * A non-Collection iterable returns defaultSize without being iterated, which makes it a cheap
     * size hint for pre-sizing a result list.
     */
    public static final <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
        return iterable instanceof Collection ? ((Collection) iterable).size() : defaultSize;
    }

    /**
     * Requires exactly one element. An empty array throws NoSuchElementException, and two or more
     * elements throw IllegalArgumentException.
     */
    public static final char single(char[] chars) {
        int length = chars.length;
        if (length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        if (length != 1) {
            throw new IllegalArgumentException("Array has more than one element.");
        }
        return chars[0];
    }

    public static final int checkRadix(int radix) {
        // Accepts 2 to 36, the range Character.digit and Integer.parseInt support.
        if (2 > radix || 36 < radix) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range " + new kotlin.ranges.IntRange(2, 36));
        }
        return radix;
    }

    public static final byte[] toUtf8Bytes(String text) {
        // UTF-8 is used whatever the platform's default charset is.
        return text.getBytes(kotlin.text.Charsets.UTF_8);
    }

    public static final boolean charEquals(char first, char second, boolean ignoreCase) {
        if (first == second) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Both the upper-case and the lower-case forms are compared, because some characters match
        // under one case mapping but not the other.
        if (Character.toUpperCase(first) == Character.toUpperCase(second)) {
            return true;
        }
        return Character.toLowerCase(first) == Character.toLowerCase(second);
    }

    public static final boolean isWhitespace(char character) {
        // isSpaceChar adds no-break spaces such as U+00A0, which isWhitespace leaves out.
        return Character.isWhitespace(character) || Character.isSpaceChar(character);
    }

    /**
     * Java's % keeps the sign of value, so a negative remainder is moved into 0 to divisor - 1.
     * For -7 and 3 the remainder -1 becomes 2. divisor must be positive.
     */
    public static final int nonNegativeMod(int value, int divisor) {
        int remainder = value % divisor;
        return remainder < 0 ? remainder + divisor : remainder;
    }

    /**
     * When cause is non-null, a close failure must not replace the original error. It is attached
     * to cause as suppressed, or dropped if that Method is null. With no cause, a close failure
     * propagates.
     */
    public static final void closeFinally(Closeable closeable, Throwable cause) throws Exception {
        if (closeable != null) {
            if (cause == null) {
                closeable.close();
            } else {
                try {
                    closeable.close();
                } catch (Throwable closeException) {
                    // record the close failure as suppressed when supported
                    Method addSuppressed = Throwable.class.getMethod("addSuppressed", Throwable.class);
                    if (addSuppressed != null) {
                        addSuppressed.invoke(cause, closeException);
                    }
                }
            }
        }
    }

    public static final Set<Integer> toIntSet(BitSet set) {
        HashSet<Integer> result = new HashSet<>();
        int index = 0;
        while (true) {
            // nextSetBit returns -1 when no set bit remains, which ends the loop. The increment
            // below moves past the bit just added so it is not found again.
            index = set.nextSetBit(index);
            if (index < 0) {
                return result;
            }
            result.add(index);
            index++;
        }
    }

    public static final List<Integer> toIntList(BitSet set) {
        // set.size() is the number of bits allocated, not set, so this only pre-sizes the list.
        // Results come in ascending bit order.
        ArrayList<Integer> result = new ArrayList<>(set.size());
        int index = 0;
        while (true) {
            index = set.nextSetBit(index);
            if (index < 0) {
                return result;
            }
            result.add(Integer.valueOf(index));
            index++;
        }
    }

    /**
     * Walks the set bits from index 0 and gives the same count as BitSet.cardinality. The
     * cardinality helper below delegates here.
     */
    public static final int countSetBits(BitSet set) {
        int count = 0;
        for (int index = set.nextSetBit(0); index >= 0; index = set.nextSetBit(index + 1)) {
            count++;
        }
        return count;
    }

    /**
     * No bounds checks are made, so callers must make sure both ranges fit or get
     * ArrayIndexOutOfBoundsException. A byteCount of zero or less returns true.
     */
    public static final boolean arrayRangeEquals(byte[] first, int firstOffset, byte[] second, int secondOffset, int byteCount) {
        for (int index = 0; index < byteCount; index++) {
            if (first[index + firstOffset] != second[index + secondOffset]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Throws unless offset lies between 0 and size and byteCount fits in what remains. OR-ing
     * offset and byteCount catches either one being negative in a single test. size - offset <
     * byteCount avoids the overflow that offset + byteCount could hit near Long.MAX_VALUE.
     */
    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // Size 10, offset 4 and byteCount 6 pass. byteCount 7 throws because 10 - 4 is less than
        // 7, and offset 11 throws because it is past the size.
        if ((offset | byteCount) < 0L || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    /**
     * Binary search over the first segments.length entries of the directory for pos + 1; the
     * entries must be ascending. An exact hit returns its index, and a miss returns the insertion
     * point. With entries 3, 7, 10: pos 6 finds 7 at index 1, pos 4 misses and returns 1, and pos
     * 2 finds 3 at index 0.
     */
    public static final int segmentIndex(SegmentedByteString segmented, int pos) {
        int[] directory = segmented.getDirectory$okio();
        // Searching for pos + 1 lands on the first entry strictly greater than pos: with entries
        // 3, 7, 10, pos 3 misses target 4 and returns index 1, the entry 7.
        int target = pos + 1;
        int low = 0;
        int high = segmented.getSegments$okio().length - 1;
        int index;
        while (true) {
            if (low > high) {
                index = -low - 1;
                break;
            }
            // The unsigned shift keeps the midpoint correct even if low + high overflows int.
            index = (low + high) >>> 1;
            int midValue = directory[index];
            if (midValue < target) {
                low = index + 1;
            } else if (midValue > target) {
                high = index - 1;
            } else {
                break;
            }
        }
        // index is negative only on a miss, where it equals -low - 1, and ~index turns it back
        // into low.
        return index < 0 ? ~index : index;
    }

    public static final Sink socketSink(Socket socket) throws IOException {
        return Okio.sink(socket);
    }

    public static final Source socketSource(Socket socket) throws IOException {
        return Okio.source(socket);
    }

    /**
     * Writes gather in the buffer and reach sink only on flush, emit or close.
     */
    public static final okio.BufferedSink bufferSink(Sink sink) {
        return new RealBufferedSink(sink);
    }

    public static final okio.BufferedSource bufferSource(Source source) {
        return new RealBufferedSource(source);
    }

    public static final void logTask(okhttp3.internal.concurrent.Task task, okhttp3.internal.concurrent.TaskQueue queue, String message) {
        // fine only emits when the logger is enabled for FINE, but the message text is built on
        // every call.
        Logger logger = okhttp3.internal.concurrent.TaskRunner.Companion.getLogger();
        // %-22s pads the message on the right to 22 characters so the columns line up in the log.
        String paddedMessage = String.format("%-22s", message);
        logger.fine(queue.getName$okhttp() + " " + paddedMessage + ": " + task.getName());
    }

    /**
     * True only when the error carries a cause and its message matches the "getsockname failed"
     * text. Any other AssertionError gives false.
     */
    public static final boolean isAndroidGetsocknameError(AssertionError error) {
        Throwable cause = error.getCause();
        boolean result = false;
        if (cause != null) {
            String message = error.getMessage();
            if (message != null && kotlin.text.StringsKt.contains(message, "getsockname failed", false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Level 5 logs at priority 5 (Log.WARN), and every other level logs at priority 3 (Log.DEBUG).
     * An attached throwable is appended as its stack trace text.
     */
    public static void androidLog(int level, String message, Throwable error) {
        int priority = 5;
        if (level != 5) {
            priority = 3;
        }
        if (error != null) {
            message = message + "\n" + Log.getStackTraceString(error);
        }
        int length = message.length();
        int start = 0;
        while (start < length) {
            // Each pass of the outer loop handles one line, up to the next newline or to the end
            // for the last line. An empty line is logged as an empty piece.
            int newline = kotlin.text.StringsKt.indexOf(message, '\n', start, false);
            if (newline == -1) {
                newline = length;
            }
            // split long lines into chunks Logcat can hold
            while (true) {
                // Each line goes out in pieces of at most 4000 characters. A 9000-character line
                // becomes pieces of 4000, 4000 and 1000.
                int end = Math.min(newline, start + 4000);
                Log.println(priority, "OkHttp", message.substring(start, end));
                if (end >= newline) {
                    // end + 1 steps over the newline itself, so no piece starts with it. After the
                    // final piece, start passes length and the outer loop ends.
                    start = end + 1;
                    break;
                }
                start = end;
            }
        }
    }

    /**
     * Returns the lowercase ASCII form of a host name or the canonical text of an IP literal, and
     * null when the host cannot be used. Any colon marks an IPv6 literal, and surrounding brackets
     * are accepted and stripped.
     */
    public static final String toCanonicalHost(String host) throws UnknownHostException {
        // Any colon sends the host to the IPv6 parser, so a host with a port, such as
        // "example.com:80", gives null.
        if (kotlin.text.StringsKt.contains(host, ":", false)) {
            InetAddress inetAddress;
            // Brackets are stripped only when both are present. "[::1" keeps its bracket and is
            // rejected by the parser.
            if (kotlin.text.StringsKt.startsWith(host, "[", false) && kotlin.text.StringsKt.endsWith(host, "]", false)) {
                inetAddress = decodeIpv6(host, 1, host.length() - 1);
            } else {
                inetAddress = decodeIpv6(host, 0, host.length());
            }
            if (inetAddress != null) {
                byte[] address = inetAddress.getAddress();
                // A 16-byte result is written in compressed IPv6 form. An IPv4-mapped literal
                // comes back from InetAddress.getByAddress as a 4-byte IPv4 address and is written
                // as a dotted quad.
                if (address.length == 16) {
                    // find the longest run of zero groups to compress
                    int longestRunOffset = -1;
                    int longestRunLength = 0;
                    int end;
                    for (int start = 0; start < address.length; start = end + 2) {
                        // The inner loop moves end over whole zero groups starting at start. The
                        // outer step of end + 2 then skips the group that broke the run.
                        for (end = start; end < 16 && address[end] == 0 && address[end + 1] == 0; end += 2) {}
                        int runLength = end - start;
                        // Only a run of at least two zero groups (four bytes) is replaced by "::".
                        // The strict comparison keeps the first of several equal runs: in
                        // 2001:db8:0:0:1:0:0:1 the runs at groups 2 to 3 and 5 to 6 tie, and the
                        // one at byte offset 4 is compressed.
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = start;
                            longestRunLength = runLength;
                        }
                    }
                    okio.Buffer buffer = new okio.Buffer();
                    int index = 0;
                    while (index < address.length) {
                        // At the start of the run one colon is written and the run is skipped. The
                        // colon written before the next group completes the "::", so
                        // 1:0:0:0:0:0:0:1 becomes "1::1" and a run at the start gives "::1".
                        if (index == longestRunOffset) {
                            buffer.writeByte(58);
                            index += longestRunLength;
                            // A run that reaches the end needs a second colon, so the text ends in
                            // "::" rather than a single colon.
                            if (index == 16) {
                                buffer.writeByte(58);
                            }
                            continue;
                        }
                        if (index > 0) {
                            buffer.writeByte(58);
                        }
                        // Combines the two bytes of a group into one 16-bit value, high byte
                        // first. The masks stop negative bytes from sign-extending.
                        buffer.writeHexadecimalUnsignedLong((address[index] & 0xff) << 8 | address[index + 1] & 0xff);
                        index += 2;
                    }
                    // writeHexadecimalUnsignedLong writes lowercase hex without leading zeros, so
                    // group 0x0db8 prints as "db8".
                    return buffer.readUtf8();
                }
                if (address.length != 4) {
                    throw new AssertionError("Invalid IPv6 address: '" + host + "'");
                }
                // getHostAddress gives the dotted-quad text of the 4-byte address.
                return inetAddress.getHostAddress();
            }
            return null;
        }
        try {
            // IDN turns non-ASCII labels into their ASCII form. IDN.toASCII throws
            // IllegalArgumentException on bad labels, which ends in null below.
            String asciiHost = IDN.toASCII(host);
            // Locale.US keeps lowercasing independent of the device locale; a Turkish locale, for
            // example, maps 'I' to a dotless i.
            String lowerHost = asciiHost.toLowerCase(Locale.US);
            if (lowerHost.length() == 0) {
                return null;
            }
            boolean invalid = false;
            int length = lowerHost.length();
            for (int index = 0; index < length; index++) {
                char character = lowerHost.charAt(index);
                // Control characters, DEL and everything above it, and the characters in the
                // listed set all make the host unusable.
                if (character <= '\u001f' || character >= '\u007f' || kotlin.text.StringsKt.indexOf(" #%/:?@[\\]", character, 0, false) != -1) {
                    invalid = true;
                    break;
                }
            }
            if (invalid) {
                return null;
            }
            return lowerHost;
        } catch (IllegalArgumentException e) {
            // not a valid host name
        }
        return null;
    }

    /**
     * Parses the IPv6 text from pos (inclusive) to limit (exclusive) into 16 bytes, and returns
     * null for any malformed form instead of throwing. At most one "::" is allowed, and each group
     * holds one to four hex digits. A dotted IPv4 tail may fill the last four bytes. For "::1"
     * every byte stays zero except byte 15, which becomes 1.
     */
    public static final InetAddress decodeIpv6(String input, int pos, int limit) throws UnknownHostException {
        byte[] address = new byte[16];
        int byteIndex = 0;
        int compress = -1;
        // groupOffset marks where the text of the current group starts. After "::" it is set just
        // past the two colons.
        int groupOffset = -1;
        while (pos < limit) {
            // A ninth group would write past byte 15, so the text is rejected here.
            if (byteIndex == 16) {
                return null;
            }
            int next = pos + 2;
            // next <= limit keeps the "::" test inside the range being parsed.
            if (next <= limit && kotlin.text.StringsKt.startsWith(input, "::", pos, false)) {
                // A second "::" would leave the length of the zero run undecided.
                if (compress != -1) {
                    return null;
                }
                // compress marks where the omitted zero groups belong. The bytes written after it
                // are moved to the end of the array below.
                byteIndex += 2;
                compress = byteIndex;
                // Text ending in "::", such as "1::", stops here, and the shift and fill after the
                // loop supply the trailing zero groups.
                if (next == limit) {
                    break;
                }
                groupOffset = next;
            } else {
                // After the first group, each group must follow a single colon. The only other
                // character accepted here is a dot, which turns the current group into an IPv4
                // tail.
                if (byteIndex != 0) {
                    if (!kotlin.text.StringsKt.startsWith(input, ":", pos, false)) {
                        if (kotlin.text.StringsKt.startsWith(input, ".", pos, false)) {
                            // the last group is a dotted IPv4 address
                            int addressOffset = byteIndex - 2;
                            int ipv4Index = addressOffset;
                            int ipv4Pos = groupOffset;
                            boolean ipv4Valid = false;
                            while (true) {
                                if (ipv4Pos >= limit) {
                                    // Exactly four octets are required. "1.2.3", or a tail that
                                    // would pass byte 15, leaves ipv4Valid false.
                                    ipv4Valid = ipv4Index == addressOffset + 4;
                                    break;
                                }
                                if (ipv4Index == 16) {
                                    break;
                                }
                                // Every octet after the first must be preceded by a dot.
                                if (ipv4Index != addressOffset) {
                                    if (input.charAt(ipv4Pos) != '.') {
                                        break;
                                    }
                                    ipv4Pos++;
                                }
                                int digitPos = ipv4Pos;
                                int octet = 0;
                                boolean badOctet = false;
                                while (digitPos < limit) {
                                    char character = input.charAt(digitPos);
                                    if (character < '0' || character > '9') {
                                        break;
                                    }
                                    // A digit after a leading zero is refused, so "01" fails while
                                    // a lone "0" is accepted.
                                    if (octet == 0 && ipv4Pos != digitPos) {
                                        badOctet = true;
                                        break;
                                    }
                                    octet = octet * 10 + character - '0';
                                    if (octet > 255) {
                                        badOctet = true;
                                        break;
                                    }
                                    digitPos++;
                                }
                                // A dot with no digits after it, as in "1..2.3", ends the tail
                                // with ipv4Valid still false, so the whole text is rejected.
                                if (badOctet || digitPos - ipv4Pos == 0) {
                                    break;
                                }
                                address[ipv4Index] = (byte) octet;
                                ipv4Index++;
                                ipv4Pos = digitPos;
                            }
                            if (!ipv4Valid) {
                                return null;
                            }
                            // The two rewound bytes plus these two give the four IPv4 bytes. The
                            // tail must end the input.
                            byteIndex += 2;
                            break;
                        }
                        return null;
                    }
                    // Steps over the single colon before the group.
                    pos++;
                }
                groupOffset = pos;
            }
            // The group's hex digits are read from groupOffset, and pos has already moved past any
            // colon.
            pos = groupOffset;
            int value = 0;
            for (; pos < limit; pos++) {
                // parseHexDigit gives -1 for a character that is not hex, which ends the group.
                // Each digit shifts the value left by four bits.
                int hexDigit = okhttp3.internal.Util.parseHexDigit(input.charAt(pos));
                if (hexDigit == -1) {
                    break;
                }
                value = (value << 4) + hexDigit;
            }
            int groupLength = pos - groupOffset;
            // Zero digits means an empty group, such as a trailing single colon. More than four
            // digits would not fit in 16 bits.
            if (groupLength == 0 || groupLength > 4) {
                return null;
            }
            // The 16-bit group is stored high byte first.
            address[byteIndex++] = (byte) (value >>> 8 & 0xff);
            address[byteIndex++] = (byte) (value & 0xff);
        }
        // Without "::", exactly eight groups are required, so "1:2:3" gives null.
        if (byteIndex != 16) {
            if (compress == -1) {
                return null;
            }
            int length = byteIndex - compress;
            // Moves the groups read after "::" to the end and zeroes the gap. For "1::2", compress
            // is 4 and byteIndex is 6. Bytes 4 to 5 move to 14 to 15, and bytes 4 to 13 become
            // zero.
            System.arraycopy(address, compress, address, 16 - length, length);
            Arrays.fill(address, compress, 16 - byteIndex + compress, (byte) 0);
        }
        return InetAddress.getByAddress(address);
    }

    // Helpers that other classes call under other names: each delegates to the existing helper.

    public static int cardinality(BitSet set) {
        return countSetBits(set);
    }

    public static boolean hasItems(Collection<?> collection) {
        return isNotNullOrEmpty(collection);
    }

    public static boolean isNonBlank(CharSequence sequence) {
        return isNotBlank(sequence);
    }

    public static String asString(Object value) {
        return toStringOrEmpty(value);
    }

    public static int getIntTag(View view, int tagId) {
        return getTagInt(view, tagId);
    }

    public static byte getByteTag(View view, int tagId) {
        return getTagByte(view, tagId);
    }

    public static InputStream openAssets(String assetPath) throws IOException {
        return openAsset(assetPath);
    }

    public static String readText(InputStream stream, String encoding) throws IOException {
        return readToString(stream, encoding);
    }

    public static <T> io.reactivex.Observable<T> asObservable(io.reactivex.Observable<T> source) {
        return onAssembly(source);
    }

}
