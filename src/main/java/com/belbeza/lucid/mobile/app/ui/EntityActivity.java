/*
 * Shows one entity's fact sheet in a hosted fragment and acts as the callback hub for that
 * fragment. onCreate picks a WebViewFragment when the web-view flag is set and the entity has a
 * fact sheet path, otherwise an EntityFragment, and adds it only on first creation. View taps
 * arrive at onViewClicked, which forwards them to the hosted fragment through its listener
 * interfaces, opens a bottom sheet, or sends a local broadcast. Back presses and the home button
 * are offered to the fragment first. shouldOverrideUrl handles links to bundled assets: fact sheet
 * paths matching an entity open another EntityActivity, and other asset links open
 * IntroContentActivity.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ImageQueries;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.ScrollListener;
import app.ui.listeners.FindResultHandler;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.ViewClickListener;
import app.ui.base.BaseActivity;
import app.ui.webview.WebViewFragment;
import app.util.AppUtils;
import app.ui.mvp.HideOnScrollListener;
import app.ui.mvp.ProgressListener;
import app.ui.mvp.ViewCallback;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.fragment.app.Fragment;

import java.sql.SQLException;
import timber.log.Timber;

/**
 * Activity for displaying a single entity.
 */
public class EntityActivity extends BaseActivity implements ViewClickListener, ScrollListener,
                                                            FindResultHandler, UrlInterceptor {

    /**
     * This and the next three fields are filled by ButterKnife.bind in onCreate and are null
     * before it.
     */
    @BindView(R.id.toolbar)
    public Toolbar mToolbar;
    @BindView(R.id.search_toolbar)
    public View mSearchToolbar;
    @BindView(R.id.fab)
    public FloatingActionButton mFab;
    @BindView(R.id.footer_layout)
    public View mFooterLayout;

    /**
     * Entity id from the _item_id extra, or -1 when absent; used for the fragment, title, footer
     * broadcast, menu actions and analytics.
     */
    public int itemId;

    public static final int DEFAULT_ID = 0;

    /**
     * Receives scroll events through onScrolled and hides the FAB in shouldHide and shows it in
     * shouldShow; the return values go back to HideOnScrollListener.
     */
    public ScrollListener searchListener = new HideOnScrollListener() {
        @Override
        public boolean shouldHide() {
            setFabVisible(false);
            return false;
        }
        @Override
        public boolean shouldShow() {
            setFabVisible(true);
            return true;
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entity);

        // Binding needs the views that setContentView just inflated, and must come before any use
        // of the bound fields below.
        ButterKnife.bind(this, getWindow().getDecorView());

        setSupportActionBar(mToolbar);
        // Show home as up.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        itemId = getIntent().getIntExtra("_item_id", -1);

        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // first creation avoids a second copy in the container.
        if (savedInstanceState == null) {
            Fragment fragment;

            String filePath = null;
            try {
                // A SQLException is logged and leaves filePath null, which selects the
                // EntityFragment branch below.
                Entity entity = BaseActivity.getDatabaseHelper().getEntityDao().getEntity(itemId);
                if (entity.getHasFactSheet()) {
                    filePath = AppUtils.getTextPath(entity.getFactSheetPath());
                }
            }
            catch (SQLException ex) {
                Timber.e(ex, "Exception: %s", ex.getMessage());
            }

            // Use standard or webview version of factsheet.
            if (FeatureFlags.getFlag(R.bool.entity_webview) && AppUtils.isNotBlank(filePath)) {
                fragment = WebViewFragment.newInstance(filePath);
            }
            else {
                EntityFragment entityFragment = EntityFragment.newInstance(itemId);
                fragment = entityFragment;
                if (getIntent().hasExtra("_search_query")) {
                    String searchQuery = getIntent().getStringExtra("_search_query");
                    // The query is added to the arguments bundle newInstance created, so the
                    // fragment receives the search text from the launching intent.
                    entityFragment.getArguments().putString("_search_query", searchQuery);
                }
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

        // Hide search toolbar.
        mSearchToolbar.setVisibility(View.GONE);

        // Setup FAB.
        mFab.setOnClickListener(this::onViewClicked);
        // The FAB starts hidden; searchListener shows or hides it as the content scrolls.
        setFabVisible(false);

        if (AppUtils.getAppBoolean(R.bool.entity_footer)) {
            Button footerButton = mFooterLayout.findViewById(R.id.footer_button);
            footerButton.setOnClickListener(this::onViewClicked);
            mFooterLayout.setVisibility(View.VISIBLE);
        }
        else {
            mFooterLayout.setVisibility(View.GONE);
        }

        // getExtras returns null when the intent has no extras; a blank title is replaced by the
        // entity's display name or a generic title resource, depending on the feature flag.
        String title = getIntent().getExtras().getString("_title");
        if (AppUtils.isBlank(title)) {
            if (FeatureFlags.isEntityNameAsTitle()) {
                title = ImageQueries.getEntityDisplayName(itemId);
            }
            else {
                title = AppUtils.getStringResource("title_entity");
            }
        }
        setTitle(title);
    }


    @Override
    public void onBackPressed() {
        // Handles back by Fragment or Activity.
        if (!isFragmentHandlingBack()) {
            super.onBackPressed();
        }
    }

    /**
     * True only when the fragment in the container implements BackConsumer and reports that it
     * consumed the press; any other fragment, or none, leaves the press to the activity.
     */
    public final boolean isFragmentHandlingBack() {
        boolean isHandling = false;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof BackConsumer) {
            BackConsumer consumer = (BackConsumer) fragment;
            isHandling = consumer.onBackPressed();
        }
        return isHandling;
    }

    @Override
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");
        // Dispatches on the clicked view's id; an id matching none of the branches is ignored.
        if (view.getId() == R.id.discarded_button) {
            // Why Discarded.
            int entityId = AppUtils.getTagInt(view, R.id.item_id);
            Bundle args = new Bundle();
            args.putInt("_item_id", entityId);
            WhyDiscardedFragment bottomSheet = new WhyDiscardedFragment();
            bottomSheet.setArguments(args);
            bottomSheet.show(getSupportFragmentManager(), "bottom_sheet");
        }
        else if (view.getId() == R.id.fab) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof ViewCallback) {
                ViewCallback viewCallback = (ViewCallback) fragment;
                // The FAB asks the fragment to retry only if it implements ViewCallback.
                viewCallback.onRetry();
            }
        }
        else if (view.getId() == R.id.footer_button) {
            Intent intent = new Intent();
            intent.setAction(getString(R.string.action_intent_name));
            // The broadcast carries the clicked view id and this activity's entity id; it goes
            // only to receivers registered with this app's LocalBroadcastManager.
            intent.putExtra("_Action", view.getId());
            intent.putExtra("_item_id", itemId);
            Timber.d("sending broadcast: %s", intent.getAction());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
        else if (view.getId() == R.id.close_button) {
            // Hide search toolbar.
            Timber.d("setSearchVisible: %b", false);
            // Closing search hides the keyboard first, then swaps the search toolbar back for the
            // main toolbar.
            AppUtils.hideKeyboard(mSearchToolbar.findViewById(R.id.search_text));
            mToolbar.setVisibility(View.VISIBLE);
            mSearchToolbar.setVisibility(View.GONE);
        }
        else if (view.getId() == R.id.next_button) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof ProgressListener) {
                ProgressListener progressListener = (ProgressListener) fragment;
                // Next passes true and previous passes false to onProgressChanged; fragments that
                // are not ProgressListeners ignore both.
                progressListener.onProgressChanged(true);
            }
        }
        else if (view.getId() == R.id.prev_button) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment instanceof ProgressListener) {
                ProgressListener progressListener = (ProgressListener) fragment;
                progressListener.onProgressChanged(false);
            }
        }
    }

    // Sets visibility of FAB.
    public final boolean setFabVisible(boolean visible) {
        Timber.d("setFabVisible: %b", visible);
        AppUtils.setVisibleOrGone(mFab, visible);
        return visible;
    }


    @Override
    public void onFindResult(int indexCurrent, int count) {
        // Show or hide buttons based on search matches.
        String searchQuery = null;
        if (AppUtils.isNotBlank(searchQuery)) {
            // Update position and count.
            TextView textView = mSearchToolbar.findViewById(R.id.position);
            // Shows a one-based position. Example: index 0 of 5 matches gives "1/5"; with no
            // matches the position is forced to 0, giving "0/0".
            textView.setText(String.format("%d/%d",
                    (count > 0? indexCurrent + 1: 0), count));
            textView.setVisibility(View.VISIBLE);

            mSearchToolbar.findViewById(R.id.prev_button).setVisibility((count > 0)? View.VISIBLE: View.GONE);
            mSearchToolbar.findViewById(R.id.next_button).setVisibility((count > 0)? View.VISIBLE: View.GONE);
        }
        else {
            mSearchToolbar.findViewById(R.id.position).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.prev_button).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.next_button).setVisibility(View.GONE);
        }
    }


    @Override
    public void onScrolled(int index, int itemCount) {
        // Scroll events from the fragment are forwarded so searchListener can toggle the FAB.
        searchListener.onScrolled(index, itemCount);
    }


    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        // Check whether to open URL using app.
        Timber.d("shouldInterceptUrlLoading: %s", url);
        boolean intercept = false;
        // Only links into bundled assets are handled; any other URL returns false, leaving the
        // load to the caller.
        if (url.startsWith("file:///android_asset/")) {
            String assetPath = url.substring(22);
            String textPath = AppUtils.getTextPath("");
            // A path under the text folder is stripped to the part after that folder and looked up
            // as an entity's fact sheet path.
            if (assetPath.startsWith(textPath)) {
                // Check whether it is an entity.
                String id = assetPath.substring(textPath.length());
                int entityId = ImageQueries.findEntityIdByFactSheetPath(id);
                // -1 means no entity has that fact sheet path.
                if (entityId != -1) {
                    Timber.d("openEntity, entityId: %d", entityId);
                    Intent intent = new Intent(EntityActivity.this, EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);
                    intercept = true;

                    if (AppUtils.isAnalyticsEnabled()) {
                        Bundle params = new Bundle();
                        params.putInt("item_id", entityId);
                        if (entityId > 0) {
                            params.putString("item_name", ImageQueries.getEntityName(entityId));
                        }
                        MainApplication.getInstance().getAnalytics();
                        // No analytics instance is available; this ends in a NullPointerException.
                        throw null;
                    }
                }
            }

            // Reached for asset links that are not entity fact sheets; the link is reported as
            // handled whether or not the asset path is valid, so an invalid one is only logged.
            if (!intercept) {
                String assetPathId = AppUtils.getAssetPath(url);
                if (!AppUtils.isAssetPathValid(assetPathId)) {
                    Timber.w("invalid assetPath or does not exist: %s", assetPathId);
                }
                else {
                    Intent intent = new Intent(EntityActivity.this, IntroContentActivity.class);
                    intent.putExtra("_content_path", assetPath);
                    intent.putExtra("_back_navigation", true);
                    intent.putExtra("_title", "");
                    startActivity(intent);
                }
                intercept = true;
            }
        }

        return intercept;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from adding the same items twice.
        menu.clear();
        getMenuInflater().inflate(R.menu.entity_menu, menu);

        // Show reporting options if configured.
        if (MainApplication.getInstance().isReportingEnabled() && FeatureFlags.getFlag(R.bool.reporting_menu_enabled)) {
            getMenuInflater().inflate(R.menu.entity_menu_reporting, menu);
        }

        // Show share menu.
        if (MainApplication.getInstance().isShareFactsheetEnabled()) {
            getMenuInflater().inflate(R.menu.share_menu, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected, itemId: %d", item.getItemId());
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Do nothing.
            return true;
        }
        else if (id == R.id.submit_report) {
            // Only when reporting is enabled.
            if (MainApplication.getInstance().isReportingEnabled()) {
                Timber.d("doSubmitReport...");
                String actionName = FeatureFlags.getReportingActionName();
                Intent intent = new Intent();
                intent.setAction(actionName);
                intent.putExtra("_item_id", itemId);
                intent.putExtra("_item_type", (byte) 3);
                // The action name comes from configuration; startActivity throws
                // ActivityNotFoundException if no installed activity handles it.
                startActivity(intent);
            }
            return true;
        }
        else if (id == R.id.share_factsheet) {
            // Only when sharing is enabled.
            if (MainApplication.getInstance().isShareFactsheetEnabled()) {
                Timber.d("doShareFactsheet...");
                String actionName = FeatureFlags.getString(R.string.share_factsheet_action_name);
                Intent intent = new Intent();
                intent.setAction(actionName);
                intent.putExtra("_item_id", itemId);
                intent.putExtra("_item_type", (byte) 3);
                startActivity(intent);
            }
            return true;
        }
        else if (id == android.R.id.home) {
            // Up navigation is offered to the fragment first, as the back key is; the activity
            // finishes only when the fragment does not consume it.
            if (isFragmentHandlingBack()) {
                return true;
            }
            else {
                finish();
                return true;
            }
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume hides the FAB again, whatever state scrolling left it in.
        setFabVisible(false);

        if (AppUtils.isAnalyticsEnabled()) {
            String entityName = ImageQueries.getEntityName(itemId);
            String.format("/entity/%s", ImageQueries.toSlug(entityName));
            MainApplication.getInstance().getAnalytics();
            // No analytics instance is available; this ends in a NullPointerException.
            throw null;
        }
    }

}
