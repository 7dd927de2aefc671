/*
 * Hosts the intro home page in a WebViewFragment and turns link clicks into navigation. onCreate
 * takes the content path from the intent or a string resource, adds the fragment on first
 * creation, and may show a one-time downloads prompt whose answer is stored in shared preferences.
 * shouldOverrideUrl keeps the home pages in the web view, opens other asset pages in
 * IntroContentActivity marked as coming from the intro, and passes action: links to AppUtils. Once
 * a page has finished loading, each resume reloads it.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.listeners.DialogResultListener;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.WebPageListener;
import app.prefs.SharedPrefs;
import app.util.AppUtils;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.webview.WebViewFragment;

import java.io.Serializable;

import timber.log.Timber;

public class IntroHomeActivity extends AppCompatActivity implements DialogResultListener, WebPageListener, UrlInterceptor {
    private String contentPath;

    private boolean reloadOnResume = true;

    /**
     * Set by onPageFinished; stops onResume from reloading before the first page has loaded.
     */
    private boolean pageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_home);

        contentPath = getIntent().getStringExtra("_content_path");

        if (AppUtils.isBlank(contentPath)) {
            contentPath = getResources().getString(R.string.intro_path);
        }

        Timber.d("mContentPath: " + contentPath);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            final WebViewFragment fragment = WebViewFragment.newInstance(contentPath);
            final FragmentManager manager = getSupportFragmentManager();
            final FragmentTransaction transaction = manager.beginTransaction();

            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

        // Shown only when remote images are enabled, on first creation, and until answered;
        // request code 3000 matches the check in onDialogResult.
        if (FeatureFlags.hasRemoteImages() && savedInstanceState == null) {
            final SharedPreferences preferences = SharedPrefs.getInstance().getPreferences();
            final boolean hideMessage = preferences.getBoolean("hide_downloads_message", false);

            if (hideMessage) {
                Timber.i("downloads message hidden...");

            } else {
                Timber.d("showDownloadsMessage...");

                final ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(3000, getString(R.string.confirm_downloads_message));
                // Extra arguments are added after newInstance and before show, so the dialog finds
                // them when it is created; "_cancelable" false keeps the user from dismissing it
                // without a choice.
                dialog.getArguments().putBoolean("_cancelable", false);
                dialog.getArguments().putString("_message_2", getString(R.string.confirm_downloads_message_2));
                dialog.getArguments().putString("_positive_text", getString(R.string.button_download_now));
                dialog.getArguments().putString("_negative_text", getString(R.string.button_later));
                dialog.show(getSupportFragmentManager(), "_confirm_dialog");
            }
        }
    }

    @Override
    protected void onResume() {
        Timber.d("onResume...");

        super.onResume();

        // A reload on every resume after the first load; the log names clearing focus as its aim.
        if (reloadOnResume && pageLoaded) {
            final WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);

            if (fragment != null) {
                Timber.d("reloading page to clear focus...");
                fragment.webView.reload();
            }
        }
    }

    @Override
    public void onDialogResult(int request, int result, Serializable data) {
        Timber.d("onDialogResult, request: %d, result: %d", request, result);

        // Either answer stores "hide_downloads_message", so the prompt never returns; only an OK
        // answer first runs the downloads action.
        if (request == 3000) {
            if (result == RESULT_OK) {
                AppUtils.handleActionUrl(this, "action:downloads");
            }

            final SharedPreferences.Editor editor = SharedPrefs.getInstance().getPreferences().edit();
            editor.putBoolean("hide_downloads_message", true);
            editor.commit();
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        boolean handled = false;
        Timber.d("shouldInterceptUrlLoading, url: " + url);

        // The intro home pages, matched by URL ending, are left for the web view to load, since
        // handled stays false.
        if (url.endsWith("intro/home_2.html") || url.endsWith("intro/home.html")) {
            // the intro home pages load in the web view itself
        } else if (url.startsWith("file:///android_asset/")) {
            final String path = url.substring("file:///android_asset/".length());

            // Asset links are consumed even when the path is invalid; an invalid path is only
            // logged and nothing opens.
            if (AppUtils.isAssetPathValid(path)) {
                Intent intent = new Intent(this, IntroContentActivity.class);
                intent.putExtra("_content_path", path);
                // An empty title makes IntroContentActivity fall back to the loaded page's own
                // title.
                intent.putExtra("_title", "");
                intent.putExtra("_from_intro", true);
                startActivity(intent);

            } else {
                Timber.w("invalid contentPath or does not exist: " + path);
            }
            handled = true;

        } else if (url.startsWith("action:")) {
            handled = AppUtils.handleActionUrl(this, url);
        }
        return handled;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Timber.d("onPageLoadFinished: %s", url);
        pageLoaded = true;

        final String path = AppUtils.getAssetPath(url);

        Timber.i("path: %s", path);

        if (AppUtils.isAnalyticsEnabled()) {
            final String contentId = String.format("/content/%s", path);

            MainApplication.getInstance().getAnalytics();
            throw null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Timber.d("onPageLoadStarted: %s", url);
    }
}
