/*
 * Runs the main screen of an identification key: a three-page swipeable pager (selections,
 * available features, remaining entities), a bottom navigation bar, and a side drawer of status
 * rows and actions. Taps in the drawer, toolbar and back button go to action methods. Each one
 * either acts at once or shows a dialog whose button press returns through onDialogResult with a
 * numeric request code. Long key operations run in task objects whose callbacks reset state and
 * switch pages. Event-bus notifications, registered only between onResume and onPause, post status
 * messages and refresh the adapters. Find-best caches a list of feature ids and steps through them
 * one per call, and any state change clears that cache.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.belbeza.lucid.mobile.app.ui.widget.LockableViewPager;
import com.belbeza.lucid.mobile.app.views.entities.discarded.DiscardedActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.features.selections.SelectionsFragment;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.mobile.ricedoctor_oriya.R;

import timber.log.Timber;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.core.actions.AboutAction;
import app.core.actions.DifferencesAction;
import app.core.actions.DownloadsAction;
import app.core.actions.GlossaryAction;
import app.core.actions.HowToAction;
import app.core.actions.SettingsAction;
import app.core.actions.SubsetsAction;
import app.core.actions.TermsAction;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.BooleanCallback;
import app.ui.listeners.DialogResultListener;
import app.data.media.ImageQueries;
import app.prefs.SharedPrefs;
import app.snackbar.SnackbarHelper;
import app.lib.identify.core.android.tasks.FindBestTask;
import app.lib.identify.core.android.tasks.RestartKeyTask;
import app.lib.identify.core.android.tasks.StartKeyTask;
import app.ui.callbacks.MainActivityListener;
import app.ui.callbacks.MainAdapterRefresher;
import app.ui.callbacks.MainFeedbackTask;
import app.ui.callbacks.MainPageSwitcher;
import app.ui.base.BaseActivity;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.dialogs.ErrorDialogFragment;
import app.ui.dialogs.PromptDialog;
import app.ui.dialogs.WarningDialog;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionItem;
import com.belbeza.lucid.mobile.app.ui.drawer.DividerItem;
import com.belbeza.lucid.mobile.app.ui.drawer.DrawerAdapter;
import com.belbeza.lucid.mobile.app.ui.drawer.DrawerItem;
import com.belbeza.lucid.mobile.app.ui.drawer.HeaderItem;
import com.belbeza.lucid.mobile.app.ui.drawer.TwoLineItem;
import app.util.AppUtils;
import app.feature.list.adapter.ScrollToPositionRunnable;
import app.feature.available.FeatureListPresenter;
import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;
import app.keys.Key;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.List;

public class MainActivity extends BaseActivity implements EventListener, DialogResultListener {

    public static final int zeroIndex = 0;

    public final String tag = MainActivity.class.getSimpleName();

    public View snackbarView;

    /**
     * Feature ids to visit in order, as produced by FindBestTask; null means not yet computed, and
     * resetBest returns it to null so the next find-best run computes it again.
     */
    public List<Integer> bestPositions;
    /**
     * Position in bestPositions last shown; it is set to -1 before the first step so that
     * nextBest's increment lands on 0.
     */
    public int bestIndex;
    /**
     * Set by a settings result or by the start intent and acted on in onResume, which restarts the
     * key; restartKey clears it in a finally block once the restart callback has run.
     */
    public boolean needsRestart;

    // Status indexes used by the drawer items and page counts.
    private static final int INDEX_AVAILABLE = 0; // features
    private static final int INDEX_SELECTIONS = 1;
    /**
     * These are status indexes, which are ordered differently from the pager pages; toPageIndex
     * converts a status index to a page.
     */
    private static final int INDEX_REMAINING = 2;

    // Page the pager returns to on back press and after a restart.
    public int defaultPage = 1;

    /**
     * Optional fixed titles keyed by pager page; a non-blank entry overrides the count-based title
     * that getPageTitle would otherwise build.
     */
    public SparseArray<String> pageTitles;

    public CharSequence title;

    public DrawerLayout drawerLayout;
    public LockableViewPager viewPager;
    public MainPagerAdapter pagerAdapter;
    public BottomNavigationView bottomNavigation;

    public ActionBarDrawerToggle drawerToggle;
    public ListView drawerList;
    public DrawerAdapter drawerAdapter;

    /**
     * Filled in by MainPagerAdapter.instantiateItem, so each stays null until the pager has
     * created that page; being weak, they do not keep a discarded fragment alive.
     */
    public WeakReference<SelectionsFragment> selectionsFragmentRef;
    public WeakReference<AvailableFragment> availableFragmentRef;
    public WeakReference<RemainingFragment> remainingFragmentRef;

    /// EVENTS ///

    @SuppressLint("DefaultLocale")
    @Override
    public void onEvent(final String event, final AppEvent e) {
        Timber.d("onEvent: %s", event);

        // Only events that change the selected state set this, because cached best positions
        // computed for the old state would point at the wrong features.
        boolean refresh = false;

        if ("init_key".equals(event)) {
            Log.d(tag, "onInitKey...");
            refresh = true;
        }
        else if ("restart_key".equals(event)) {
            // The remaining count is read after the restart so the status message reports the
            // fresh total.
            int remaining = getMatchingEngine().getRemainingCount ();
            showStatus (AppUtils.getFormattedString ("status_key_restarted_remaining", remaining));
        }
        else if ("key_complete".equals(event)) {
            Log.d(tag, "onKeyComplete...");
            int remaining = getMatchingEngine().getRemainingCount();
            String entities = getString(R.string.entities).toLowerCase();
            Bundle arguments = new Bundle();
            arguments.putString("_title",     getString(R.string.title_result));
            // With no entities left the message names the entity kind in lower case; otherwise it
            // reports that identification is complete.
            arguments.putString("_message",   (remaining <= 0) ? getString(R.string.result_no_entities_remaining, entities) : getString(R.string.result_identification_complete));
            arguments.putString("_positive_text", getString(R.string.button_ok));
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "dialog_key_complete");
        }
        else if ("state_selected".equals(event) || "feature_selected".equals(event)) {
            refresh = true;
        }
        else if ("entities_discarded".equals(event)) {
            // e.value carries the number of entities affected, and the cast requires it to hold an
            // int.
            int count = (int) e.value;
            int remaining = getMatchingEngine().getRemainingCount();
            // A count of exactly 1 picks the singular wording; for example 3 discarded with 12
            // remaining formats the plural key with the arguments 3 and 12.
            String key = (count == 1) ? "status_entity_discarded" : "status_entities_discarded";
            showStatus (AppUtils.getFormattedString(key, count, remaining));
        }
        else if ("entities_restored".equals(event)) {
            int count = (int) e.value;
            int remaining = getMatchingEngine().getRemainingCount();
            String key = (count == 1) ? "status_entity_restored" : "status_entities_restored";
            showStatus (AppUtils.getFormattedString(key, count, remaining));
        }

        if (refresh)
            resetBest();

        // Runs for every event, recognised or not, so the page adapters and counts redraw on the
        // UI thread after any bus notification.
        runOnUiThread(new MainAdapterRefresher(this));
    }

    /// DIALOG RESULTS ///

    @Override
    public void onDialogResult(int request, int result, Serializable data) {
        Timber.d("onDialogResult, requestCode: %d, resultCode: %d", request, result);

        // Request codes pair each dialog with its follow-up: 1001 exit confirmation, 1002 restart
        // confirmation, 1004 the start warning, 1005 the restart-required notice from onResume,
        // 1006 the find-best prompt, and 1008 a key name to start.
        if (request == 1001) {
            if (result == Dialog.BUTTON_POSITIVE) {
                // Only the positive button leaves the key; the session is cleared first, the same
                // steps exitKey takes when no confirmation is configured.
                getMatchingEngine().clearSession();
                BackNavigator.navigateBack(this);
            }
        }
        else if (request == 1002) {
            if (result == Dialog.BUTTON_POSITIVE)
                restartKey();
        }
        else if (request == 1004) {
        }
        else if (request == 1005) {
            // initKey(true) re-initialises the key and then restarts it.
            if (result == Dialog.BUTTON_POSITIVE)
                initKey(true);
        }
        else if (request == 1006) {
            if (result == Dialog.BUTTON_POSITIVE) {
                boolean hide = false;
                // data carries the checkbox state as a string; "true" in any letter case hides the
                // prompt from now on, while null or any other text leaves it showing.
                if (data != null)
                    hide = Boolean.valueOf(data.toString());
                if (hide) {
                    SharedPreferences.Editor editor = SharedPrefs.getInstance().getPreferences().edit();
                    editor.putBoolean("hide_find_best_message", true);
                    // commit writes synchronously, so the flag is stored before findBest starts
                    // its task.
                    editor.commit();
                }
                // The prompt only informs, so after OK findBest runs whether or not the box was
                // ticked.
                findBest();
            }
        }
        else if (request == 1008) {
            // data must be non-null here; its string form is taken as the key name.
            if (result == Dialog.BUTTON_POSITIVE)
                startKeyWithName(data.toString());
        }
    }

    /// ACTIONS ///

    public void doRestart()     {
        Log.d(tag, "doRestart...");
        // With confirmation enabled, the restart waits for the positive button of request 1002,
        // which calls restartKey from onDialogResult; the dialog cannot be cancelled, so the user
        // must answer yes or no.
        if (FeatureFlags.getFlag(R.bool.confirm_key_restart)) { // Restart
            Bundle arguments = new Bundle();
            arguments.putString("_title",           getString(R.string.title_restart_key));
            arguments.putString("_message",         getString(R.string.confirm_restart_key_message));
            arguments.putString("_positive_text",   getString(R.string.button_yes));
            arguments.putString("_negative_text",   getString(R.string.button_no));
            arguments.putBoolean("_cancelable",          false);
            arguments.putInt("_request_code",            1002);
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "confirm_dialog");
        } else {
            restartKey();
        }
    }

    public void doFindBest()    {
        Log.d(tag, "doFindBest...");

        MainApplication app = MainApplication.getInstance();
        // Both the global flag and the selected key's own setting must allow find-best; otherwise
        // the call does nothing.
        if (FeatureFlags.getFlag(R.bool.enable_best) && app.getSelectedKey().enableBest) {
            if (FeatureFlags.getFlag(R.bool.show_find_best_message)) {

                // Show message unless the user chose to hide it.
                SharedPreferences pref = SharedPrefs.getInstance().getPreferences();
                boolean hideMessage = pref.getBoolean("hide_find_best_message", false);

                // Returning after showing the prompt defers the search: findBest then runs only
                // when the prompt reports OK through onDialogResult with request 1006.
                if (!hideMessage) {
                    Bundle arguments = new Bundle();
                    arguments.putInt("_request_code",        1006);
                    arguments.putString("_title",              getString(R.string.find_best));
                    arguments.putString("_message",            getString(R.string.confirm_find_best_message));
                    arguments.putString("_message_2",          getString(R.string.confirm_find_best_message_2));
                    arguments.putString("_positive_text",      getString(R.string.button_ok));
                    arguments.putString("_checkbox",           getString(R.string.dialog_checkbox_dont_show_again));
                    arguments.putBoolean("_cancelable",      false);
                    PromptDialog dialog = new PromptDialog();
                    dialog.setArguments(arguments);
                    dialog.show(getSupportFragmentManager(), "_prompt_dialog");
                    return;
                }
            }
            findBest();
        }
    }

    public void doOpenDiscarded()     {
        Timber.d("doOpenDiscarded...");

        MainApplication app = MainApplication.getInstance();
        // Does nothing unless the discarded screen is enabled, the same flag that decides whether
        // the drawer shows its row.
        if (!FeatureFlags.getFlag(R.bool.enable_discarded))
            return;

        Intent intent = new Intent(this, DiscardedActivity.class);
        intent.putExtra("_title", getString(R.string.discarded));
        // Request 3001: onActivityResult reads an "_Action" extra from this screen's result to
        // start another key.
        startActivityForResult(intent, 3001);
    }

    public void doHistory()     {
        Log.d(tag, "doHistory...");

        MainApplication app = MainApplication.getInstance();
        // Enabled only when history is on globally and for the selected key, the same test
        // onCreate uses to add the drawer row.
        if (FeatureFlags.isHistoryEnabled() && app.getSelectedKey().enableHistory) {
            String title = getString(R.string.history);
            Intent i = new Intent(this, HistoryActivity.class);
            i.putExtra("_title", title);
            // Request 2002; a restored session in the result makes onActivityResult drop the
            // cached best positions.
            this.startActivityForResult(i, 2002);

            if (AppUtils.isAnalyticsEnabled()) {
                MainApplication.getInstance().getUnsupported();
                throw null;
            }
        }
    }

    public void doTutorial()     {
        MainApplication app = MainApplication.getInstance();
        if (FeatureFlags.getFlag(R.bool.enable_tutorial) && app.getSelectedKey().enableTutorial) {
            // The key's own tutorial path takes precedence; a blank path falls back to the file
            // name from resources.
            String filename = MainApplication.getInstance().getSelectedKey().tutorialPath;
            if (AppUtils.isBlank(filename))
                filename = getString(R.string.tutorial_filename);

            Intent intent = new Intent();
            // The tutorial screen is reached by an implicit intent whose action name comes from
            // configuration, with the file name passed as an extra.
            String name = FeatureFlags.getString(R.string.tutorial_action_name);
            intent.setAction(name);
            intent.putExtra("_filename", filename);
            startActivity(intent);

            if (AppUtils.isAnalyticsEnabled()) {
                Bundle bundle = new Bundle();
                bundle.putString("content_path", filename);
                MainApplication.getInstance().getUnsupported();
                throw null;
            }
        }
    }

    /// SCROLLING ///

    public final void findBest() {
        Log.d(tag, "findBest...");

        // Positions are computed once and then reused: the first call runs FindBestTask in the
        // background, and later calls only step to the next position until resetBest drops the
        // list.
        if (bestPositions == null) {
            // Set up best positions.
            FindBestTask task = new FindBestTask(this);
            task.listener = new FindBestTask.FindBestTaskListener() {
                @Override
                public void onFindBest(List<Integer> positions) {
                    // An empty result leaves bestPositions null and shows an error, so the next
                    // call runs the task again.
                    if (positions.size() > 0) {
                        bestPositions = positions;
                        // Starting at -1 makes the nextBest call below move to index 0, the first
                        // position.
                        bestIndex = -1;
                        nextBest();
                    }
                    else {
                        Bundle arguments = new Bundle();
                        arguments.putString("_title",   getString(R.string.find_best));
                        arguments.putString("_message", getString(R.string.find_best_error_no_features));
                        arguments.putString("_message_2", getString(R.string.find_best_error_no_features_2));
                        arguments.putString("_positive_text", getString(R.string.button_ok));
                        ErrorDialogFragment dialog = new ErrorDialogFragment();
                        dialog.setArguments(arguments);
                        dialog.show(getSupportFragmentManager(), "_error_dialog");
                    }
                }
            };
            task.execute();
        }
        else {
            nextBest();
        }
    }

    /**
     * Called after any change to selections, session or key, so that find-best recomputes its
     * positions against the new state.
     */
    public final void resetBest() {
        Log.d(tag, "resetBest...");

        // The list is emptied as well as dropped, so any other holder of the same list sees it
        // cleared too.
        if (bestPositions != null)
            bestPositions.clear();
        bestPositions = null;
        bestIndex = -1;
    }

    /**
     * Requires bestPositions to be non-null and non-empty, which findBest ensures before calling
     * it; each call advances one step and wraps around at the end.
     */
    public final void nextBest() {
        Log.d(tag, "nextBest...");
        int featureId = -1;

        // Make sure Available List is current.
        viewPager.setCurrentItem(1);

        // Increment position value.
        bestIndex += 1;
        // Wrap-around: with three positions the index runs 0, 1, 2, and the next step turns 3 back
        // into 0.
        if (bestIndex >= bestPositions.size())
            bestIndex = 0; // Loop back to first feature.

        Log.d(tag, "nextBest, mBestPos: " + bestIndex);

        if (bestIndex < bestPositions.size()) {
            featureId = bestPositions.get(bestIndex);
        }

        Log.d(tag, "nextBest, featureId: " + featureId);
        // Ids of 0 or less skip the scroll and show the error dialog below.
        if (featureId > 0) {
            // This is the fragment of page 1, the available-features list, which the pager was
            // moved to above.
            AvailableFragment fragment = availableFragmentRef.get();

            // Expand the feature's group and scroll to the feature.
            Timber.d("expandAndScrollToFeature: %d", featureId);
            // The feature's group decides which list the adapter must show.
            int groupId = AppUtils.getFeatureGroupId(featureId);
            FeaturesAdapter adapter = fragment.adapter;
            // When the adapter's selectedFeatureId differs from the group, the presenter reloads
            // the list for that group and feature; otherwise the shown list is reused by
            // collapsing everything, expanding the feature's entry and posting a scroll.
            if (groupId != adapter.selectedFeatureId) {
                ((FeatureListPresenter) fragment.presenter).loadFeatures(groupId, featureId);
            } else {
                adapter.expandedGroups.clear();
                adapter.expandedComments.clear();
                adapter.notifyDataSetChanged();
                // indexOf gives the feature's position among the list entries; getFlatOffset then
                // turns it into a row position that counts the rows added by expansion.
                int position = fragment.adapter.indexOf(featureId);
                fragment.adapter.expandGroup(position);
                FeaturesAdapter expandedAdapter = fragment.adapter;
                int scrollPosition = expandedAdapter.getFlatOffset(position);
                if (expandedAdapter.recyclerView != null) {
                    // The 500 ms delay gives the redraw requested above time to lay out the
                    // expanded rows before the scroll runs.
                    new Handler().postDelayed(new ScrollToPositionRunnable(expandedAdapter, scrollPosition), 500L);
                }
            }

            Log.d(tag, "onNextBest, featureId: " + featureId);
            if (featureId > 0) {
                String kind = AppUtils.getStringResource("feature").toLowerCase();
                String name;
                try {
                    Feature feature = getDatabaseHelper().getFeatureDao().getFeature(featureId);
                    // A list name is used as it stands; a feature inside a group instead gets a
                    // path made of its ancestors' names.
                    if (feature.hasListName())
                        name = feature.getListName();
                    else if (feature.getGroupId() != -1) {
                        // Add the names of any parent features to the result description.
                        StringBuilder builder = new StringBuilder();
                        builder.append(feature.getName());
                        // Walks up the groupId links and prefixes each ancestor's name, stopping
                        // at the first ancestor that has a list name, which is used instead; e.g.
                        // "Spots" under "Leaf" under top-level "Plant", none with list names,
                        // gives "Plant > Leaf > Spots".
                        while (feature.getGroupId() != -1) {
                            feature = getDatabaseHelper().getFeatureDao().getFeature(feature.getGroupId());
                            if (feature.hasListName()) {
                                builder.insert(0, feature.getListName().concat(" > "));
                                break;
                            }
                            builder.insert(0, feature.getName().concat(" > "));
                        }
                        name = builder.toString();
                    }
                    else {
                        name = feature.getName();
                    }
                }
                catch (SQLException e) {
                    Log.e(tag, "exception: " + e.getMessage(), e);
                    // A database failure does not stop the step; the status falls back to a label
                    // built from the id, such as "feature:42".
                    name = "feature:" + featureId;
                }

                showStatus (AppUtils.getFormattedString("find_best_result", kind, name));

                if (AppUtils.isAnalyticsEnabled()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("item_id", featureId);
                    if (featureId > 0)
                        bundle.putString("item_name", ImageQueries.getFeatureName(featureId));
                    MainApplication.getInstance().getUnsupported();
                    throw null;
                }
            }
        }
        else {
            // Reached when the stored position held an id of 0 or less.
            Bundle arguments = new Bundle();
            arguments.putString("_title",   getString(R.string.find_best));
            arguments.putString("_message", getString(R.string.find_best_error_no_features));
            arguments.putString("_message_2", getString(R.string.find_best_error_no_features_2));
            arguments.putString("_positive_text", getString(R.string.button_ok));
            ErrorDialogFragment dialog = new ErrorDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "_error_dialog");
        }
    }

    public final void restartKey() {
        Log.d(tag, "restartKey...");
        // RestartKeyTask runs in the background; its listener ignores the success flag, so the
        // same cleanup happens whether or not the restart succeeded.
        RestartKeyTask task = new RestartKeyTask(this);
        task.listener = new BooleanCallback() {
            @Override
            public void onResult(boolean success) {
                Log.d(tag, "onRestartKey...");
                try {
                    // Requires the available fragment reference to have been set by the pager
                    // adapter.
                    availableFragmentRef.get().clearFeatures();
                    // Reset pager to default page.
                    runOnUiThread(new MainPageSwitcher(MainActivity.this, defaultPage));
                    // Clear any current best path info.
                    resetBest();
                }
                finally {
                    // In finally, so the pending-restart flag is cleared even if the cleanup
                    // throws, and onResume will not restart the key again.
                    needsRestart = false;
                }
            }
        };
        task.execute();
    }

    public final void exitKey() {
        // With confirmation enabled, leaving happens only on the positive button via request 1001;
        // unlike the restart dialog this one can be cancelled.
        if (FeatureFlags.getFlag(R.bool.confirm_key_exit)) {
            Bundle arguments = new Bundle();
            arguments.putString("_title",   getString(R.string.title_exit_key));
            arguments.putString("_message", getString(R.string.confirm_exit_key_message));
            arguments.putString("_positive_text", getString(R.string.button_yes));
            arguments.putString("_negative_text", getString(R.string.button_no));
            arguments.putBoolean("_cancelable",  true);
            arguments.putInt("_request_code",    1001);
            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setArguments(arguments);
            dialog.show(getSupportFragmentManager(), "confirm_dialog");
        }
        else {
            getMatchingEngine().clearSession();
            BackNavigator.navigateBack(this);
        }
    }

    public final void showStatus(final String message) {
        // runOnUiThread lets task callbacks on other threads call this method.
        runOnUiThread(new MainFeedbackTask(this, 1, message));
    }

    /// KEYS ///

    public final void initKey(boolean restart) {
        Log.d(tag, "initKey, restart: " + restart);
        // The restart runs in finally, so it happens even when app.initKey throws; the exception
        // still propagates once restartKey has been called.
        try {
            MainApplication app = MainApplication.getInstance();
            app.initKey();
        }
        finally {
            if (restart)
                restartKey();
        }
    }

    public final void startKeyWithName(final String name) {
        Timber.d("startKeyWithName: %s", name);

        // An unknown name is only logged; nothing else changes.
        final Key key = MainApplication.getInstance().findKey(name);
        if (key != null) {
            StartKeyTask task = new StartKeyTask(this);
            // StartKeyTask starts the key in the background and reports back to
            // MainActivityListener.
            task.listener = new MainActivityListener(this);
            task.execute(key);
        }
        else {
            Timber.w("null key for name: %s", name);
        }
    }


    /// VIEW/PAGER ///

    /**
     * Maps a status index to its pager page.
     */
    public final int toPageIndex(int menuPosition) {
        // Status order and pager order differ: available is status 0 but page 1, selections is
        // status 1 but page 0, and remaining is 2 in both; any other value, including the
        // discarded status 3, gives -1.
        switch (menuPosition) {
            case INDEX_AVAILABLE:
                return 1;
            case INDEX_SELECTIONS:
                return 0;
            case INDEX_REMAINING:
                return 2;
        }
        return -1;
    }

    /**
     * Get title for viewPager page.
     */
    public String getPageTitle(final int index) {

        Timber.Tree logger = Timber.asTree();
        logger.d("getPageTitle: %d", index);

        // A non-blank title stored for this page wins over the generated one.
        String title = pageTitles.get(index);
        if (AppUtils.isNotBlank(title)) {
            logger.i("using set title: %s", title);
            return title;
        }
        // index is a pager page, so each case passes the matching status index for its count: page
        // 0 uses selections (status 1) and page 1 uses available features (status 0).
        switch (index) {
            case 0:
                return getString(R.string.title_selections_count, getPageCountText(INDEX_SELECTIONS));
            case 1:
                return getString(R.string.title_features_count, getPageCountText(INDEX_AVAILABLE));
            case 2:
                return getString(R.string.title_remaining_count, getPageCountText(INDEX_REMAINING));
        }

        logger.w("invalid page index: %d", index);
        // Any other page index yields an empty title.
        return "";
    }

    public final String getPageCountText(int index) {
        // index is a status index, with 3 meaning the discarded count; an unknown index leaves
        // count at 0, so the text is "0".
        int count = 0;
        switch (index) {
            case INDEX_AVAILABLE:
                count = getMatchingEngine().getAvailableCount();
                break;
            case INDEX_SELECTIONS:
                // The selection count is the number of members in selectedFeatures, found with
                // cardinality.
                count = AppUtils.cardinality(getMatchingEngine().selectedFeatures);
                break;
            case INDEX_REMAINING:
                count = getMatchingEngine().getRemainingCount();
                break;
            case 3:
                count = getMatchingEngine().getDiscardedCount();
                break;
        }
        // A negative count from the engine is shown as an empty string rather than a number.
        return (count >= 0) ? String.valueOf (count) : "";
    }

    @Override
    public void setTitle(CharSequence title) {
        Timber.d("setTitle: %s", title);

        // The title is kept in a field as well as pushed to the action bar.
        this.title = title;

        getSupportActionBar().setTitle(this.title);
    }

    /**
     * Updates the title if the given page is showing.
     */
    public void updatePageTitle(final int index) {

        Timber.d("updatePageTitle: %d", index);

        // The action bar shows only the current page's title, so other pages' updates are dropped.
        if (getCurrentPage() != index)
            return;

        // Posted to the UI thread because callers may be on other threads; the title is rebuilt
        // when the runnable runs, so its counts are current at that moment.
        runOnUiThread(new Runnable() {
            @Override
            public void run () {
                setTitle(getPageTitle(index));
            }
        });
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    /// ACTIVITY STUFF ///

    /**
     * Triggered from startActivityForResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.Tree logger = Timber.asTree();
        logger.d("onActivityResult, request: %d, result: %d", requestCode, resultCode);

        // Each branch matches one request code given to startActivityForResult; 3001 is the
        // discarded screen and 2002 is history, both started in this class.
        if (requestCode == 3001) {
            if (resultCode == Activity.RESULT_OK) {
                // data is read only on RESULT_OK, where it must be non-null.
                if (data.hasExtra("_Action")) {
                    String name = data.getStringExtra("_Action");
                    final String RESTART_PREFIX = "startKey:";
                    // A value such as "startKey:demo" starts the key named "demo"; values without
                    // the prefix are ignored.
                    if (name.startsWith (RESTART_PREFIX))
                        startKeyWithName(name.substring (RESTART_PREFIX.length ()));
                }
            }
        }
        else if (requestCode == 3002) {
            if (resultCode == Activity.RESULT_OK) {
                // A feature chosen on that screen changes the state, so the cached best positions
                // are dropped.
                if (data.getBooleanExtra("_feature_selected", false))
                    resetBest();
            }
        }
        else if (requestCode == 2002) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getBooleanExtra("_restored_session", false)) {
                    Log.d(tag, "onRestoreSession...");
                    resetBest(); // state changed
                }
            }
        }
        else if (requestCode == 2003) {
            if (resultCode == Activity.RESULT_OK) {
                // The restart is deferred: onResume acts on the flag when this activity comes back
                // to the front.
                if (data.getBooleanExtra("_result_needs_restart", false)) {
                    logger.d("settings - needsRestart...");
                    needsRestart = true;
                }
            }
        }
        else if (requestCode == 2004) {
            if (resultCode == Activity.RESULT_OK) {
                // Subset changes are broadcast on the event bus instead of being handled here.
                EventBus.getInstance().fireEvent(new AppEvent("subsets_changed"));
            }
        }
        // Called after the handling above, for every request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, close it, don't exit.
        if (drawerLayout.isDrawerOpen(drawerList)) {
            drawerLayout.closeDrawer(drawerList, true);
            return;
        }

        // Pager positions map to fragments in the same order MainPagerAdapter.getItem creates
        // them.
        Fragment fragment = null;
        switch (viewPager.getCurrentItem()) {
            case 0:
                fragment = selectionsFragmentRef.get();
                break;
            case 1:
                fragment = availableFragmentRef.get();
                break;
            case 2:
                fragment = remainingFragmentRef.get();
                break;
        }
        // Give the selected fragment a chance to intercept onBackPressed.
        if (fragment instanceof BackConsumer) {
            // A fragment that returns true has consumed the press, and nothing else happens.
            if (((BackConsumer) fragment).onBackPressed())
                return;
        }

        // Back steps through pages before exiting: from the selections page with default page 1,
        // the first press goes to page 1 and the second asks to exit the key.
        if (viewPager.getCurrentItem() != defaultPage)
            viewPager.setCurrentItem(defaultPage, true);
        else
            exitKey();
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The drawer toggle is forwarded configuration changes so its indicator follows the new
        // configuration.
        drawerToggle.onConfigurationChanged(config);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        this.snackbarView = findViewById(R.id.snackbarLayout);

        // Created before anything can ask for a page title, since getPageTitle reads it.
        pageTitles = new SparseArray<String>();

        drawerLayout = findViewById(R.id.drawer_layout);

        drawerLayout.getContext().getDrawable(R.drawable.drawer_shadow);

        // Bottom navigation menu.
        bottomNavigation = findViewById(R.id.bottom_navigation);
        // Picking a bottom item only moves the pager; returning false leaves the checked state to
        // PageChangeListener, which checks the item for the page actually shown.
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_selections:
                        viewPager.setCurrentItem(0, true);
                        break;
                    case R.id.action_features:
                        viewPager.setCurrentItem(1, true);
                        break;
                    case R.id.action_remaining:
                        viewPager.setCurrentItem(2, true);
                        break;
                }
                return false;
            }
        });

        // View pager with swiping.
        viewPager = findViewById(R.id.view_pager);
        // With three pages, a limit of 2 keeps every page alive from any position, so the weak
        // fragment references stay filled.
        viewPager.setOffscreenPageLimit(2);

        // Swiping is locked unless the main_pager flag is set; the bottom bar and drawer can still
        // switch pages.
        viewPager.setSwipeLocked(!FeatureFlags.getFlag(R.bool.main_pager));

        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Page changes update the title, the options menu and the bottom bar through
        // PageChangeListener.
        viewPager.addOnPageChangeListener(new MainActivity.PageChangeListener());

        // Add drawer items.

        drawerAdapter = new DrawerAdapter(this);
        // Rows are shown in the order added, and DrawerItemClickListener fetches the clicked row
        // by list position and acts on its type, so rows can be added or skipped freely.
        drawerAdapter.add(new StatusHeaderItem(getString(R.string.menu_status)));
        // Page rows hold status indexes, not page indexes; their clicks go through toPageIndex.
        drawerAdapter.add(new PageItem(INDEX_AVAILABLE, null, null));
        drawerAdapter.add(new PageItem(INDEX_SELECTIONS, null, null));
        drawerAdapter.add(new PageItem(INDEX_REMAINING, null, null));
        if (FeatureFlags.getFlag(R.bool.enable_discarded))
            drawerAdapter.add(new PageItem(3, null, null));
        drawerAdapter.add(new DividerItem());
        if (FeatureFlags.getFlag(R.bool.enable_home))
            drawerAdapter.add(new ActionItem("home",      R.drawable.ic_home_black_24dp, R.string.home));
        drawerAdapter.add(new ActionItem("restart",   R.drawable.ic_refresh_black_24dp, R.string.restart));
        // Each optional action appears only when its global flag is on and, for most, the selected
        // key enables it too; the click handler matches these action names ignoring case.
        if (FeatureFlags.getFlag(R.bool.enable_best) && MainApplication.getInstance().getSelectedKey().enableBest)
            drawerAdapter.add(new ActionItem("find_best", R.drawable.ic_find_best2, R.string.find_best));
        if (FeatureFlags.getFlag(R.bool.enable_differences) && MainApplication.getInstance().getSelectedKey().enableDifferences)
            drawerAdapter.add(new ActionItem("differences",   R.drawable.ic_list_black_24dp, R.string.differences));
        if (FeatureFlags.isHistoryEnabled() && MainApplication.getInstance().getSelectedKey().enableHistory)
            drawerAdapter.add(new ActionItem("history",   R.drawable.ic_history_black_24dp, R.string.history));
        if (FeatureFlags.isSubsetsEnabled())
            drawerAdapter.add(new ActionItem("subsets", R.drawable.ic_filter_list_black_24dp, R.string.subsets));
        if (FeatureFlags.getFlag(R.bool.enable_glossary) && MainApplication.getInstance().getSelectedKey().enableGlossary)
            drawerAdapter.add(new ActionItem("glossary",    R.drawable.ic_glossary, R.string.glossary));
        if (FeatureFlags.getFlag(R.bool.enable_how_to) && MainApplication.getInstance().getSelectedKey().enableHowTo)
            drawerAdapter.add(new ActionItem("how_to",    R.drawable.ic_help_outline_black_24dp, R.string.how_to));
        if (MainApplication.getInstance().isReportingEnabled() && FeatureFlags.getFlag(R.bool.report_list_from_nav_drawer))
            drawerAdapter.add(new ActionItem("reports",  R.drawable.ic_report_black_24dp, R.string.reports));
        if (FeatureFlags.getFlag(R.bool.enable_terms) && MainApplication.getInstance().getSelectedKey().enableTerms)
            drawerAdapter.add(new ActionItem("terms",    R.drawable.ic_glossary, R.string.terms));
        if (FeatureFlags.getFlag(R.bool.enable_tutorial) && MainApplication.getInstance().getSelectedKey().enableTutorial)
            drawerAdapter.add(new ActionItem("tutorial", R.drawable.ic_help_outline_black_24dp, R.string.tutorial));
        // Downloads gets its own row only when settings are disabled.
        if (FeatureFlags.getFlag(R.bool.enable_downloads) && !FeatureFlags.isSettingsEnabled())
            drawerAdapter.add(new ActionItem("downloads", R.drawable.ic_cloud_download_black_24dp, R.string.downloads));
        if (FeatureFlags.isSettingsEnabled())
            drawerAdapter.add(new ActionItem("settings", R.drawable.ic_settings_black_24dp, R.string.settings));
        if (FeatureFlags.getFlag(R.bool.enable_about) && MainApplication.getInstance().getSelectedKey().enableAbout)
            drawerAdapter.add(new ActionItem("about",     R.drawable.ic_info_outline_black_24dp, R.string.about));

        // Initialize the drawer.
        drawerList = findViewById(R.id.left_drawer);
        drawerList.setAdapter(drawerAdapter);

        drawerList.setOnItemClickListener(new DrawerItemClickListener ());

        drawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled (true);
        actionBar.setDisplayHomeAsUpEnabled (true);
        actionBar.setHomeButtonEnabled(true);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerToggle.setDrawerIndicatorEnabled(true);

        drawerLayout.addDrawerListener(drawerToggle);

        // -1 means no saved page, so the default page is used.
        int page = -1;
        if (savedInstanceState != null) {
            // A bundle without this key yields 0, which maps to page 1.
            page = savedInstanceState.getInt("savedView");
            page = toPageIndex (page);
        }

        // Use custom defaultPageIndex if set.
        if (FeatureFlags.defaultViewIndex != -1)
            defaultPage = toPageIndex (FeatureFlags.defaultViewIndex);
        // A restored page wins over the default; the configured defaultViewIndex is a status
        // index, so 0 (available) makes the default page 1.
        viewPager.setCurrentItem((page == -1) ? defaultPage : page);

        // *** ON-START ***

        if (getIntent().getBooleanExtra("_on_start", false)) {
            // Each on-start extra is removed once handled, so later reads of this intent see false
            // and do not repeat the step.
            getIntent().removeExtra("_on_start");

            if (FeatureFlags.getFlag(R.bool.show_warning_message)) {
                Log.d(tag, "doShowWarningMessage...");
                if (FeatureFlags.getFlag(R.bool.show_warning_message)) {
                    Bundle arguments = new Bundle();
                    // Request 1004 has no follow-up action in onDialogResult.
                    arguments.putInt("_request_code", 1004);
                    WarningDialog dialog = new WarningDialog();
                    dialog.setArguments(arguments);
                    dialog.show(getSupportFragmentManager(), "warning_dialog");
                }
            }
        }

        if (getIntent().getBooleanExtra("_init_on_start", false)) {
            getIntent().removeExtra("_init_on_start");

            // With a key id, the key is looked up once keys are known to be loaded and applied
            // directly, without a restart; without one, initKey(false) initialises the key with no
            // restart.
            int keyId = getIntent().getIntExtra("_key_id", -1);
            if (keyId != -1) {
                MainApplication app = MainApplication.getInstance();
                app.checkKeysLoaded();
                Key key = app.keys.findKeyById(keyId);
                Log.d(this.tag, "initKey, key: " + key + ", restart: false");
                MainApplication.getInstance().applyKey(key);
            }
            else
                initKey(false);
        }

        if (getIntent().getBooleanExtra("_welcome_on_start", false)) {
            getIntent().removeExtra("_welcome_on_start");
        }

        if (getIntent().getBooleanExtra("_result_needs_restart", false)) {
            getIntent().removeExtra("_result_needs_restart");
            // Marks a pending restart for onResume to perform.
            needsRestart = true;
        }

        // Starts the screen with no cached best positions.
        resetBest();
    }

    /**
     * Saves the shown page as a status index, which onCreate maps back to the page (the mapping is
     * its own inverse).
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("savedView", toPageIndex(getCurrentPage()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // If snackbar showing, just dismiss when any option is selected.
        Snackbar current = SnackbarHelper.getCurrent();
        boolean snackbar = current != null && current.isShown();
        if (snackbar)
            SnackbarHelper.dismissCurrent();

        // Pass the event to ActionBarDrawerToggle, if it returns true, then it has handled the nav drawer indicator touch event.
        boolean handled = drawerToggle.onOptionsItemSelected(menuItem);
        if (handled)
            return true;

        int id = menuItem.getItemId();
        Log.d(tag, "onOptionsItemSelected, itemId: " + id);
        if (id == R.id.action_restart) {
            doRestart();
            return true;
        }
        else if (id == R.id.action_find_best) {
            doFindBest();
            return true;
        }
        else if (id == R.id.action_subsets) {
            // The subsets action gets 2 when the remaining page (position 2) is selected and 1
            // otherwise; selectedIndex is the pager position stored by PageChangeListener.
            byte subset = (byte) (MainApplication.getInstance().selectedIndex != 2 ? 1 : 2);

            new SubsetsAction(this, subset).start();

            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registrations in onResume, so bus events reach this activity only while
        // it is in the foreground.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after restored state is applied keeps the toggle's indicator in step with
        // whether the drawer is open.
        drawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is repeated on each resume because onPause removes it.
        EventBus.getInstance().register("init_key", this);
        EventBus.getInstance().register("restart_key", this);
        EventBus.getInstance().register("key_complete", this);
        EventBus.getInstance().register("state_selected", this);
        EventBus.getInstance().register("feature_selected", this);
        EventBus.getInstance().register("entities_discarded", this);
        EventBus.getInstance().register("entities_restored", this);

        // Key not initialized: ask the user to restart it.
        if (!getMatchingEngine().initialized) {
            Log.d(tag, "doInitAndRestartKey...");

            if (!getMatchingEngine().initialized) {
                Bundle arguments = new Bundle();
                arguments.putString("_title",           getString(R.string.warning_restart_required));
                arguments.putString("_message",         getString(R.string.warning_restart_required_message));
                arguments.putString("_positive_text",   getString(R.string.button_restart));
                // Request 1005 makes the positive button call initKey(true), which initialises and
                // then restarts the key.
                arguments.putInt("_request_code",            1005);
                ErrorDialogFragment dialog = new ErrorDialogFragment ();
                dialog.setArguments(arguments);
                dialog.show(getSupportFragmentManager(), "dialog_warning_restart");
            }
        }
        else {

            // A pending restart takes priority; otherwise only the current page title is
            // refreshed, since counts may have changed while paused.
            if (needsRestart)
                restartKey();
            else
                updatePageTitle(getCurrentPage());
        }

        // Redrawing the drawer recomputes the count subtitles of its page rows.
        drawerAdapter.notifyDataSetChanged();

        if (AppUtils.isAnalyticsEnabled()) {
            MainApplication.getInstance().getUnsupported();
            throw null;
        }
    }

    /**
     * Drawer click listener class.
     */
    public class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The try/finally closes the drawer after every click, including the early returns
            // below and any exception.
            try {
                // List header, divider and footer all inherit from DrawerItem base class, so we cast
                // the selected item in list to DrawerItem.
                DrawerItem item = drawerAdapter.getItem(position);

                if (item.getType() == DrawerAdapter.TYPE_TWO_LINE_ROW) {
                    // For page rows, iconRes is read as the status index the row was built with.
                    int index = ((TwoLineItem) item).iconRes;
                    // Status 3 is the discarded list, a separate screen rather than a pager page.
                    if (index == 3) {
                        doOpenDiscarded();
                    } else {
                        index = toPageIndex(index);
                        // Indexes with no page map to -1 and are ignored; the pager moves only
                        // when the target differs from the page already shown.
                        if (index >= 0) {
                            int current = getCurrentPage();
                            if (current != index)
                                viewPager.setCurrentItem(index);
                        }
                    }
                } else if (item.getType() == DrawerAdapter.TYPE_CLICKABLE_ROW) {
                    final String action = ((ActionItem) item).text;
                    Log.d(tag, "drawer.onItemClick, actionName: " + action);

                    // Check specific action in list that has been selected.
                    if ("restart".equalsIgnoreCase(action)) {
                        doRestart();
                        return;
                    } else if ("find_best".equalsIgnoreCase(action)) {
                        doFindBest();
                        return;
                    } else if ("home".equalsIgnoreCase(action)) {
                        Log.d(tag, "doHome...");
                        // exitKey may ask for confirmation before leaving.
                        exitKey();
                        if (AppUtils.isAnalyticsEnabled()) {
                            MainApplication.getInstance().getUnsupported();
                            throw null;
                        }
                        return;
                    } else if ("history".equalsIgnoreCase(action)) {
                        doHistory();
                        return;
                    } else if ("terms".equalsIgnoreCase(action)) {
                        new TermsAction(MainActivity.this).start();
                        return;
                    } else if ("glossary".equalsIgnoreCase(action)) {
                        new GlossaryAction(MainActivity.this).start();
                        return;
                    } else if ("how_to".equalsIgnoreCase(action)) {
                        new HowToAction(MainActivity.this).start();
                        return;
                    } else if ("downloads".equalsIgnoreCase(action)) {
                        new DownloadsAction(MainActivity.this).start();
                        return;
                    } else if ("tutorial".equalsIgnoreCase(action)) {
                        doTutorial();
                        return;
                    } else if ("reports".equalsIgnoreCase(action)) {
                        Log.d(tag, "doReports...");
                        // Reporting is checked again at click time, since the row was added from
                        // the state when the activity was created.
                        if (!(MainApplication.getInstance().isReportingEnabled()))
                            return;
                        // The report list is opened by an implicit intent whose action name comes
                        // from configuration.
                        String name = FeatureFlags.getString(R.string.report_list_action_name);
                        Intent intent = new Intent();
                        intent.setAction(name);
                        startActivity(intent);
                        return;
                    } else if ("subsets".equalsIgnoreCase(action)) {
                        // Unlike the toolbar option, the drawer starts the subsets action without
                        // a subset argument.
                        new SubsetsAction(MainActivity.this).start();
                        return;
                    } else if ("settings".equalsIgnoreCase(action)) {
                        new SettingsAction(MainActivity.this).start();
                        return;
                    } else if ("about".equalsIgnoreCase(action)) {
                        new AboutAction(MainActivity.this).start();
                        return;
                    } else if ("differences".equalsIgnoreCase(action)) {
                        new DifferencesAction(MainActivity.this).start();
                        return;
                    }
                }
            }
            finally {
                drawerLayout.closeDrawer(drawerList, true);
            }
        }
    }

    public class StatusHeaderItem extends HeaderItem {

        public StatusHeaderItem(String title) {
            super(title);
        }
    }

    /**
     * A drawer row for one status index, showing its label and its current count.
     */
    public class PageItem extends TwoLineItem {

        public PageItem(int index, String label, String valueInitial) {

            super(index, null, null);
        }

        @Override
        public String getTitle() {
            // Title and subtitle are computed from iconRes on each call rather than stored, so the
            // row shows current values whenever the drawer redraws.
            switch (iconRes) {
                case INDEX_AVAILABLE: return AppUtils.getStringResource("features_available");
                case INDEX_REMAINING: return AppUtils.getStringResource("entities_remaining");
                case INDEX_SELECTIONS: return AppUtils.getStringResource("features_selected");
                case 3: return getString(R.string.entities_discarded);
            }
            // Any other index gives an empty title.
            return "";
        }

        @Override
        public String getSubtitle() {
            // Uses the same count text as the page titles, so the drawer and the action bar agree.
            return getPageCountText(iconRes);
        }
    }

    /**
     * Pager page change listener class.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            Timber.Tree logger = Timber.asTree();
            logger.d("onPageSelected: %d", position);

            // changed is computed before the new position is stored, so it tells whether the page
            // really moved.
            boolean changed = MainApplication.getInstance().selectedIndex != position;
            MainApplication.getInstance().selectedIndex = position;

            Snackbar current = SnackbarHelper.getCurrent();
            boolean snackbar = current != null && current.isShown();
            if (snackbar)
                SnackbarHelper.dismissCurrent();

            // The title is rebuilt on every selection so it reflects the counts at that moment.
            setTitle(getPageTitle(position));

            if (changed) {
                logger.d("invalidating menus...");

                // The options menu is rebuilt only on a real page change; the subsets option reads
                // selectedIndex when it is tapped.
                getDelegate().invalidateOptionsMenu();
            }

            // Handle bottom menu.
            MenuItem item = bottomNavigation.getMenu().getItem(position);
            // Bottom menu items are fetched by position, so their order must match the page order;
            // the item is checked only when not already checked.
            if (!item.isChecked())
                item.setChecked(true);
        }
    }

    /**
     * Sync fragment references when instantiated.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Three pages, matching the cases in getItem and instantiateItem.
         */
        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int index) {
            // Each call builds a new fragment; this page order (selections, features, remaining)
            // is the one every page index in this class assumes.
            Fragment fragment = null;

            switch (index) {

                case 0: {
                    fragment = new SelectionsFragment();
                    break;
                }

                case 1: {
                    fragment = new AvailableFragment();
                    break;
                }
                case 2: {
                    fragment = new RemainingFragment();
                    break;
                }
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position when
            // there is one, for example after recreation, and only otherwise calls getItem;
            // capturing the result here points the weak references at the live instance in both
            // cases.
            Object fragment = super.instantiateItem(container, position);

            // Keep reference to page fragments so we don't have to
            // rely upon stale version from usual FragmentManager.
            switch (position) {
                case 0: {
                    selectionsFragmentRef = new WeakReference<SelectionsFragment>((SelectionsFragment) fragment);
                    break;
                }
                case 1: {
                    availableFragmentRef = new WeakReference<AvailableFragment>((AvailableFragment) fragment);
                    break;
                }
                case 2: {
                    remainingFragmentRef = new WeakReference<RemainingFragment>((RemainingFragment) fragment);
                    break;
                }
            }
            return fragment;
        }
    }
}
