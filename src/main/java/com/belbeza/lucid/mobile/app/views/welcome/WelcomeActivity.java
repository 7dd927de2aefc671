/*
 * Shows a welcome page in a WebView, then leaves for the main screen when the continue button is
 * tapped. onCreate binds the views, sets up the optional toolbar and the WebView from feature
 * flags, and then loads the page or restores saved WebView state; onSaveInstanceState is the other
 * half of that restore. On continue, the _init_on_start intent extra picks one of two paths: start
 * the key named "main" through a StartKeyTask that reports to a WelcomeListener, or call
 * openMainActivity directly. A key must already be selected in MainApplication before onCreate
 * runs.
 */
package com.belbeza.lucid.mobile.app.views.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.listeners.ViewClickListener;
import app.lib.identify.core.android.tasks.StartKeyTask;
import app.util.AppUtils;
import app.welcome.WelcomeListener;
import app.keys.Key;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

import java.util.Objects;

public class WelcomeActivity extends AppCompatActivity implements ViewClickListener {
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.toolbar) public Toolbar mToolbar;
    @BindView(R.id.web_view) public WebView mWebView;
    public String welcomePath;
    public boolean hasToolbar;
    public boolean initOnStart;

    @Override
    public void onBackPressed() {
        // With no toolbar the back press is ignored and the screen stays open.
        if (hasToolbar)
            super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_welcome);
        // Binding against the decor view fills mToolbar and mWebView and wires the continue
        // button; mToolbar stays null when the layout has no toolbar view.
        ButterKnife.bind(this, this.getWindow().getDecorView());

        // set toolbar
        if (mToolbar != null) {
            getDelegate().setSupportActionBar(mToolbar);

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // The mask argument limits the change to DISPLAY_SHOW_HOME, and the zero value
                // clears only that flag.
                actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setTitle(R.string.title_welcome);
            }
        }
        hasToolbar = (mToolbar != null);

        // enable javascript
        if (FeatureFlags.isWebviewJavascriptEnabled())
            mWebView.getSettings().setJavaScriptEnabled(true);

        // enable zoom
        if (FeatureFlags.isWebviewZoomEnabled()) {
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays active while the on-screen zoom buttons are hidden.
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // hardware acceleration
        if (FeatureFlags.isWebviewHwAccelEnabled())
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // a main key must be set
        Objects.requireNonNull(MainApplication.getInstance().getSelectedKey());
        welcomePath = null;

        // The welcome_path string resource supplies the page whenever welcomePath is blank by
        // AppUtils.isBlank.
        if (AppUtils.isBlank(welcomePath))
            welcomePath = getResources().getString(R.string.welcome_path);

        // Defaults to false when the extra is missing; it decides which path onViewClicked takes.
        initOnStart = getIntent().getBooleanExtra("_init_on_start", false);

        // After a configuration change the WebView's saved state is restored instead of reloading,
        // which keeps the current page and its history.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
        } else if (AppUtils.isNotBlank(welcomePath)) {
            // The path is turned into an asset URL, so the page comes from the app's bundled
            // assets.
            String url = AppUtils.toAssetUrl(welcomePath);
            mWebView.loadUrl(url);
        }

        MainApplication.getInstance().welcomeShown = true;
    }

    @Override
    @OnClick
    public void onViewClicked(View v) {
        if (R.id.continue_button == v.getId()) {
            Timber.Tree tree = Timber.asTree();
            tree.d("continue clicked...");

            if (initOnStart) {

                //
                // initialise main key
                //

                String initKey = "main";

                tree.d("initKey: %s", initKey);

                Key key = MainApplication.getInstance().findKey(initKey);
                // A missing key is only logged, so the click has no other effect and the screen
                // stays open.
                if (key == null) {
                    tree.w("null key for name: %s", initKey);
                } else {
                    StartKeyTask loader = new StartKeyTask(this);
                    loader.listener = new WelcomeListener(this);
                    // The task receives the key, and its outcome goes to the WelcomeListener built
                    // with this activity.
                    loader.execute(key);
                }

            } else {
                openMainActivity();
            }
        }
    }

    public final void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("_welcome_on_start", false);
        intent.putExtra("_on_start", true);

        startActivity(intent);
        // Finishing removes the welcome screen, so going back from MainActivity does not return
        // here.
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routes the toolbar home button through the same toolbar check as the back button.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // WebView state goes into the bundle so onCreate can hand it to restoreState.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
