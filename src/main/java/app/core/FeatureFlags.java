/*
 * Reads build-time switches and strings from the app's Android resources through the application
 * context that MainApplication exposes statically. Every accessor goes through getFlag, getString
 * or a direct resource lookup on each call, and nothing is cached except defaultViewIndex. All of
 * them need MainApplication.onCreate to have set its instance first, because getAppContext throws
 * until then.
 */
package app.core;

import android.content.Context;

import com.belbeza.mobile.ricedoctor_oriya.R;

public final class FeatureFlags {

    /**
     * Read once in the static initialiser, so the class must not be loaded before
     * MainApplication.onCreate. Otherwise getAppContext throws and class initialisation fails with
     * ExceptionInInitializerError.
     */
    public static final int defaultViewIndex = MainApplication.getAppContext()
            .getResources()
            .getInteger(R.integer.default_view_index);

    public static boolean isDarkTheme() {
        return getFlag(R.bool.theme_dark);
    }

    public static boolean isHistoryEnabled() {
        return getFlag(R.bool.enable_history);
    }

    public static boolean isSettingsEnabled() {
        return getFlag(R.bool.enable_settings);
    }

    public static boolean isSubsetsEnabled() {
        return getFlag(R.bool.enable_subsets);
    }

    public static boolean isEntityNameAsTitle() {
        return getFlag(R.bool.entity_name_as_title);
    }

    public static boolean isEntityPager() {
        return getFlag(R.bool.entity_pager);
    }

    /**
     * Looks the id up in the application resources on each call. An id that does not name a
     * boolean resource makes Resources throw NotFoundException.
     */
    public static boolean getFlag(int res) {
        Context context = MainApplication.getAppContext();
        return context.getResources().getBoolean(res);
    }

    /**
     * Returns the raw integer from the resource; this method applies no unit or scaling.
     */
    public static int getTaskProgressDelay() {
        Context context = MainApplication.getAppContext();
        return context.getResources().getInteger(R.integer.task_progress_dialog_delay);
    }

    /**
     * Same lookup as getFlag but for string resources; getIntroActionName and
     * getReportingActionName go through it.
     */
    public static String getString(int res) {
        Context context = MainApplication.getAppContext();
        return context.getResources().getString(res);
    }

    public static boolean hasExpansionFile() {
        return getFlag(R.bool.has_expansion_file);
    }

    public static boolean hasIntroPage() {
        return getFlag(R.bool.has_intro_page);
    }

    public static boolean hasRemoteImages() {
        return getFlag(R.bool.has_remote_images);
    }

    public static boolean hasWelcomePage() {
        return getFlag(R.bool.has_welcome_page);
    }

    public static boolean isImageGrid() {
        return getFlag(R.bool.image_grid);
    }

    public static String getIntroActionName() {
        return getString(R.string.intro_action_name);
    }

    public static boolean isItalicisedNames() {
        return getFlag(R.bool.italicise_names);
    }

    public static boolean isItalicisedOtherNames() {
        return getFlag(R.bool.italicise_other_names);
    }

    public static String getReportingActionName() {
        return getString(R.string.reporting_action_name);
    }

    public static boolean usesSharedImages() {
        return getFlag(R.bool.use_shared_images);
    }

    public static boolean isWebviewHwAccelEnabled() {
        return getFlag(R.bool.webview_enable_hw_accel);
    }

    public static boolean isWebviewJavascriptEnabled() {
        return getFlag(R.bool.webview_enable_javascript);
    }

    public static boolean isWebviewZoomEnabled() {
        return getFlag(R.bool.webview_enable_zoom);
    }

    public static boolean isWebviewExternalSystemViewer() {
        return getFlag(R.bool.webview_external_urls_system_viewer);
    }
}
