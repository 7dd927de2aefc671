/*
 * Hosts a WebViewFragment showing the content path from the intent, under a toolbar whose title
 * follows the loaded page. The fragment is added only on a fresh start; after recreation the
 * fragment manager restores it, and only lastUrl is read back from the saved state. The
 * WebPageListener callbacks record the last finished URL and the page title. handleBackNavigation
 * uses that URL to decide whether Up and Back step back inside the web content through a
 * BackConsumer fragment or leave the activity.
 */
package com.belbeza.lucid.mobile.app.views.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.MainApplication;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.WebPageListener;
import app.ui.base.BaseActivity;
import app.ui.webview.WebViewFragment;
import app.util.AppUtils;

import timber.log.Timber;

public class ContentActivity extends BaseActivity implements WebPageListener, UrlInterceptor {

    /**
     * Filled by ButterKnife.bind in onCreate. setTitle writes to it, so it must be bound before a
     * title is set.
     */
    @BindView(R.id.toolbar) Toolbar mToolbar;

    private String contentPath;
    /**
     * URL of the most recently finished page, kept across recreation. While it is null, back
     * handling falls through to the default.
     */
    private String lastUrl;
    private String title;

    /**
     * Set once any page has finished; onResume reloads only after that.
     */
    private boolean pageFinished;


    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_content);

        // Binding happens before setSupportActionBar, which needs the toolbar.
        ButterKnife.bind(this, getWindow().getDecorView());

        this.contentPath = getIntent().getStringExtra("_content_path");
        AppUtils.toAssetUrl(AppUtils.getTextPath(""));

        this.title = getIntent().getStringExtra("_title");


        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        setTitle(AppUtils.isNonBlank(title) ? title : "");


        // A non-null state means the fragment manager has already restored the fragment, so adding
        // it again would stack a second one.
        if (state == null) {
            WebViewFragment fragment = WebViewFragment.newInstance(contentPath);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
        else {
            this.lastUrl = state.getString("_last_url");
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle state) {
        // Only a non-blank URL is saved, so a restored lastUrl is either non-blank or null.
        if (AppUtils.isNotBlank(lastUrl)) {
            state.putString("_last_url", lastUrl);
        }
        super.onSaveInstanceState(state);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        Timber.d("onOptionsItemSelected, itemId: " + itemId);

        switch (itemId) {
            case android.R.id.home:
                // Up first tries to step back inside the web content and finishes the activity
                // when that is not handled.
                if (handleBackNavigation(true)) {
                    return true;
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The log text says the reload clears focus. It happens only after a page has finished
        // loading at least once.
        if (pageFinished) {
            WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            if (fragment != null) {
                Timber.d("reloading page to clear focus...");
                fragment.webView.reload();
            }
        }
    }


    /* WebPageListener Methods */

    @Override
    public void onPageFinished(WebView view, String url) {
        Timber.d("onPageFinished: %s", url);

        this.pageFinished = true;
        this.lastUrl = url;

        // The toolbar follows the finished page's own title.
        setTitle(view.getTitle());

        if (AppUtils.isAnalyticsEnabled()) {
            String contentPath = AppUtils.isAssetUrl(url) ? AppUtils.getAssetPath(url) : url;
            String screenName = String.format("/content/%s", contentPath);

            MainApplication.getInstance().getAnalyticsTracker();
            // no tracker is available here
            throw null;
        }

    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Timber.d("onPageLoadStarted: %s", url);

        // Only non-blank titles are applied, since the title may not be known when loading starts.
        if (AppUtils.isNotBlank(view.getTitle())) {
            setTitle(view.getTitle());
        }
    }


    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading: %s", url);
        // Logs the URL and returns false for every URL.
        return false;
    }


    @Override
    public void setTitle(CharSequence value) {
        Timber.d("setTitle: %s", value);

        super.setTitle(value);

        // super.setTitle always runs, but the toolbar changes only for non-blank text, so a blank
        // page title keeps the previous toolbar text.
        if (AppUtils.isNonBlank(value)) {
            mToolbar.setTitle(value);
        }
    }


    /**
     * Returns true only when a BackConsumer fragment handled the press. For Up, a page whose asset
     * path starts with contentPath counts as the initial page and returns false. For example,
     * contentPath "guide/intro" and asset path "guide/intro.html" return false, so the activity
     * finishes. Hardware Back skips that check and asks the fragment.
     */
    private boolean handleBackNavigation(boolean backPressed) {
        if (lastUrl == null) {
            return false;
        }

        // still on the initial content page
        if (backPressed && contentPath != null && AppUtils.getAssetPath(lastUrl).startsWith(contentPath)) {
            return false;
        }


        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        if (fragment instanceof BackConsumer) {
            BackConsumer backConsumer = (BackConsumer) fragment;
            return backConsumer.onBackPressed();
        }

        return false;
    }


    /* Events */

    @Override
    public void onBackPressed() {
        // Back first tries the fragment's in-page history and falls back to the default behaviour.
        if (handleBackNavigation(false)) {
            return;
        }

        super.onBackPressed();
    }
}
