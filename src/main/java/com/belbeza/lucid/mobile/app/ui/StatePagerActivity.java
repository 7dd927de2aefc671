/*
 * Shows the states of one feature as swipeable pages, starting at the state whose id comes in the
 * launching intent. onCreate looks up that state's feature and loads the feature's ordered state
 * ids. The inner adapter turns each page position into either a web view of the state's fact sheet
 * or a StateFragment for that id. While the activity is resumed it listens on the event bus for
 * discard and restore events and shows a status message built from the counts. stateIds is read by
 * the adapter, the page listener and onResume, and it is filled before the adapter is attached.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;
import app.data.media.ImageQueries;
import app.ui.callbacks.StatePagerFeedbackTask;
import app.ui.base.BaseActivity;
import app.ui.webview.WebViewFragment;
import app.util.AppUtils;

import timber.log.Timber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StatePagerActivity extends BaseActivity implements EventListener {

    private final String logTag = StatePagerActivity.class.getSimpleName();

    private String title;
    /**
     * Feature that owns the launching state. It feeds the title fallback and the feature slug in
     * the screen path.
     */
    private int featureId;
    /**
     * Ordered state ids of the feature; page position i shows stateIds.get(i).
     */
    private List<Integer> stateIds;

    private StatePagerAdapter pagerAdapter;
    private ViewPager viewPager;
    public View snackbarLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_pager);

        // -1 marks a missing extra, and the start-page choice below checks for it.
        int stateId = getIntent().getIntExtra("_item_id", -1);

        try {
            // If the first query throws, featureId keeps its default 0. If the second query
            // throws, featureId is already set. In both cases the list ends up empty.
            this.featureId = getDatabaseHelper().getStateDao().getFeatureId(stateId);
            this.stateIds = getDatabaseHelper().getStateDao().getStateIdsForFeature(featureId);
        } catch (SQLException e) {
            // A failed query leaves the pager empty.
            this.stateIds = new ArrayList<>();
        }

        this.pagerAdapter = new StatePagerAdapter(getSupportFragmentManager());

        this.viewPager = findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(pagerAdapter);

        this.snackbarLayout = findViewById(R.id.snackbarLayout);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        this.title = getIntent().getStringExtra("_title");
        // A blank or missing "_title" extra falls back to the feature's name.
        if (AppUtils.isBlank(title)) {
            title = ImageQueries.getFeatureName(featureId);
        }
        actionBar.setTitle(title);

        int stateIndex = 0;
        // For example, with stateIds [12, 15, 19] and stateId 15 the pager opens at index 1. An id
        // of -1, or one that is not in the list, opens the first page.
        if (stateId != -1 && stateIds.contains(stateId)) {
            stateIndex = stateIds.indexOf(stateId);
        }
        viewPager.setCurrentItem(stateIndex);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        switch (itemId) {
            // The Up arrow closes the pager and returns to the previous screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registrations in onResume, so bus events only arrive while the activity
        // is in the foreground.
        EventBus.getInstance().unregister(this);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Both event names are registered again on every resume, because onPause unregisters them.
        EventBus.getInstance().register("entities_discarded", this);
        EventBus.getInstance().register("entities_restored", this);

        if (AppUtils.isAnalyticsEnabled()) {
            // Takes the id of the current page, or -1 when the list is empty, so get is never
            // called on an empty list.
            int stateId = AppUtils.hasItems(stateIds) ? stateIds.get(viewPager.getCurrentItem()) : -1;

            String featureName = ImageQueries.getFeatureName(featureId);
            String stateName = ImageQueries.getStateName(stateId);
            String featureSlug = ImageQueries.toSlug(featureName);
            String stateSlug = ImageQueries.toSlug(stateName);

            String screenPath = String.format("/feature/%s/state/%s", featureSlug, stateSlug);
            MainApplication.getInstance().getAnalyticsTracker();
            // no tracker is available here
            // the tracker was taken out: nothing is reported
        }
    }


    @Override
    public void onEvent(String event, AppEvent appEvent) {
        StatePagerFeedbackTask stateFeedbackTask = null;

        // The event value is an Integer count. Exactly 1 picks the singular message key and any
        // other count the plural. For example, 3 discarded gives "status_entities_discarded",
        // formatted with 3 and the matching engine's current restored-matched total.
        if ("entities_discarded".equals(event)) {
            int totalDiscarded = (Integer) appEvent.value;
            int totalEntities = getMatchingEngine().countRestoredMatched();

            String statusKey = totalDiscarded == 1 ? "status_entity_discarded" : "status_entities_discarded";
            String status = AppUtils.getFormattedString(statusKey, totalDiscarded, totalEntities);

            stateFeedbackTask = new StatePagerFeedbackTask(this, true, status);
        }
        else if ("entities_restored".equals(event)) {
            int totalRestored = (Integer) appEvent.value;
            int totalEntities = getMatchingEngine().countRestoredMatched();

            String statusKey = totalRestored == 1 ? "status_entity_restored" : "status_entities_restored";
            String status = AppUtils.getFormattedString(statusKey, totalRestored, totalEntities);

            stateFeedbackTask = new StatePagerFeedbackTask(this, true, status);
        }

        // Neither branch matched, so any other event name is ignored.
        if (stateFeedbackTask != null) {
            // runOnUiThread runs the task at once when called on the UI thread and posts it there
            // otherwise.
            runOnUiThread(stateFeedbackTask);
        }
    }


    /**
     * Returns the text path of the state's fact sheet. It returns null when the state has none or
     * the lookup throws, and getItem then falls back to StateFragment.
     */
    private String getStateFactSheetPath(int stateId) {
        try {
            State state = getDatabaseHelper().getStateDao().getState(stateId);
            if (state.getHasFactSheet()) {
                return AppUtils.getTextPath(state.getFactSheetPath());
            }
            return null;
        } catch (SQLException e) {
            Log.e(logTag, "Exception: " + e.getMessage(), e);
            return null;
        }
    }


    /**
     * FragmentStatePagerAdapter keeps only saved state for pages that leave the screen, so getItem
     * can run again for a position the user returns to.
     */
    private class StatePagerAdapter extends FragmentStatePagerAdapter {

        public StatePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // Guards against a call before stateIds has been assigned.
            if (stateIds != null) {
                return stateIds.size();
            }
            return 0;
        }

        @Override
        public Fragment getItem(int position) {
            Timber.d("getItem, position: %d", position);

            int stateId = stateIds.get(position);

            String path = getStateFactSheetPath(stateId);
            Timber.d("contentPath: %s", path);

            // The web view is used only when the state_webview flag is on and a fact-sheet path
            // exists. Otherwise StateFragment receives the id under the same "_item_id" key the
            // intent uses.
            if (FeatureFlags.getFlag(R.bool.state_webview) && AppUtils.isNotBlank(path)) {
                return WebViewFragment.newInstance(path);
            }

            Bundle args = new Bundle();
            args.putInt("_item_id", stateId);
            Fragment fragment = new StateFragment();
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.d(logTag, "destroyItem, position: " + position);
            super.destroyItem(container, position, object);
        }
    }


    /**
     * On each page change it builds the same feature and state screen path as onResume, here for
     * the newly selected position.
     */
    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            if (AppUtils.isAnalyticsEnabled()) {
                int stateId;
                if (AppUtils.hasItems(stateIds)) {
                    stateId = stateIds.get(position);
                }
                else {
                    stateId = -1;
                }

                String featureName = ImageQueries.getFeatureName(featureId);
                String stateName = ImageQueries.getStateName(stateId);
                String featureNameSlug = ImageQueries.toSlug(featureName);
                String stateNameSlug = ImageQueries.toSlug(stateName);

                String screenPath = String.format("/feature/%s/state/%s", featureNameSlug, stateNameSlug);

                MainApplication.getInstance().getAnalyticsTracker();
                // no tracker is available here
                // the tracker was taken out: nothing is reported
            }
        }

    }


}
