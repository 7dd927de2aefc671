/*
 * Hosts the detail screen for one state, identified by the _item_id extra. On first creation it
 * picks the content fragment. That is a web view of the state's fact sheet when the state_webview
 * flag is on and a fact-sheet path exists, and a StateFragment given the same id otherwise. The up
 * button and the back key are offered to that fragment first. Asset links in the web content open
 * in a separate content screen.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ImageQueries;
import app.ui.base.BaseActivity;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.UrlInterceptor;
import app.ui.webview.WebViewFragment;
import app.util.AppUtils;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

import java.sql.SQLException;

public class StateActivity extends BaseActivity implements UrlInterceptor {

    public String title;
    public int stateId;
    public int featureId;

    public final String tag = StateActivity.class.getSimpleName();

    /**
     * When false, consumeBackInFragment returns false at once and back presses go straight to the
     * activity.
     */
    public boolean fragmentBackEnabled = true;

    // ***************************************************************************************[ ACTIVITY ]
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_state);

        Bundle extras = getIntent().getExtras();
        // Set to -1 when the extra is missing; the value is passed on unchanged to the lookups and
        // to the fragment.
        stateId = getIntent().getIntExtra("_item_id", -1);

        try {
            // If the query throws, the exception is dropped and featureId keeps its field default
            // of 0.
            featureId = getDatabaseHelper().getStateDao().getFeatureId(stateId);
        } catch (SQLException e) {
        }

        // On recreation the fragment manager restores the fragment already in the container, so
        // adding one only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            // add the state fragment
            String contentPath = null;
            try {
                State state = getDatabaseHelper().getStateDao().getState(stateId);
                if (state.getHasFactSheet()) {
                    contentPath = AppUtils.getTextPath(state.getFactSheetPath());
                }

            } catch(SQLException e) {
                Log.e(tag, "Exception: " + e.getMessage(), e);
            }

            Fragment fragment;
            // The web view is used only when the flag is on and AppUtils accepts contentPath as
            // not blank. contentPath is set only for a state that has a fact sheet.
            if (FeatureFlags.getFlag(R.bool.state_webview) &&
                AppUtils.isNotBlank(contentPath))
            {
                fragment = WebViewFragment.newInstance(contentPath);

            } else {
                Bundle args = new Bundle();
                args.putInt("_item_id", stateId);
                fragment = new StateFragment();
                fragment.setArguments(args);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // A non-blank _title extra wins; otherwise the title falls back to the name of the state's
        // feature.
        this.title = extras.getString("_title");
        if (AppUtils.isBlank(this.title)) {
            this.title = ImageQueries.getFeatureName(featureId);
        }

        actionBar.setTitle(this.title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Log.d(tag, "onOptionsItemSelected, itemId: " + id);

        // The up button acts like back: the fragment may consume it, and otherwise the activity
        // finishes instead of navigating to a parent.
        if (id == android.R.id.home) {
            if (consumeBackInFragment()) {
                return true;
            }

            finish();
            return true;

        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returns true only when back handling is enabled and the fragment in the container is a
     * BackConsumer that consumed the press.
     */
    public final boolean consumeBackInFragment() {
        if (!fragmentBackEnabled) {
            return false;
        }

        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Any other fragment type, or an empty container, returns false.
        if (fragment instanceof BackConsumer) {
            return ((BackConsumer)fragment).onBackPressed();
        }

        return false;
    }


    @Override
    public void onBackPressed() {
        if (consumeBackInFragment()) {
            return;
        }

        super.onBackPressed();
    }


    @Override
    public void onResume() {
        super.onResume();

        if (!AppUtils.isAnalyticsEnabled()) {
            return;
        }

        String featureName = ImageQueries.getFeatureName(featureId);
        String stateName = ImageQueries.getStateName(stateId);
        String.format("/feature/%s/state/%s",
            ImageQueries.toSlug(featureName), ImageQueries.toSlug(stateName));

        MainApplication.getInstance().getAnalytics();
        // the tracker was taken out: nothing is reported
    }

    //******************************************************************************[ UrlInterceptor ]
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading: %s", url);

        if (url.startsWith("file:///android_asset/")) {
            String contentPath = url.substring(22);

            if (!AppUtils.isAssetPathValid(contentPath)) {
                Log.w(tag, "invalid contentPath or does not exist: " + contentPath);

            } else {
                Intent intent = new Intent(this, IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");

                startActivity(intent);
            }

            // Every asset URL is reported as handled, whether valid or not, so the web view never
            // loads it itself. Other URLs return false and are left to the caller.
            return true;
        }

        return false;
    }
}
