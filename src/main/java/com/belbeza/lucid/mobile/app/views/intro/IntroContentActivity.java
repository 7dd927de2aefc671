package com.belbeza.lucid.mobile.app.views.intro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ExpansionFiles;
import app.data.media.ImageQueries;
import app.ui.listeners.ScrollListener;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.ViewClickListener;
import app.ui.listeners.WebPageListener;
import app.lib.identify.core.android.tasks.StartKeyTask;
import app.util.AppUtils;
import app.ui.webview.ImageGalleryBridge;
import app.ui.mvp.HideOnScrollListener;
import app.ui.mvp.ProgressListener;
import app.intro.listeners.EditorActionListener;
import app.intro.listeners.FindResultListener;
import app.intro.listeners.ScrollChangedListener;
import app.intro.listeners.SearchTextWatcher;
import app.intro.listeners.StartMainCallback;
import app.keys.Key;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class IntroContentActivity extends AppCompatActivity implements ProgressListener, ViewClickListener, WebPageListener, UrlInterceptor {
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.web_view)
    public WebView mWebView;

    @BindView(R.id.fab)
    FloatingActionButton mFab;

    @BindView(R.id.search_toolbar)
    View mSearchToolbar;

    @BindView(R.id.search_text)
    public EditText mSearchText;

    /**
     * Set from the "_from_intro" extra; action: links and key-switching asset links are acted on
     * in shouldOverrideUrl only when this is true.
     */
    private boolean fromIntro = false;

    /**
     * Tracks whether the search toolbar is shown; while true, setFabVisible keeps the button
     * hidden and back closes the search first.
     */
    private boolean searchVisible = false;

    private String contentPath;

    /**
     * Asset path of the most recently finished page, kept across recreation under "_last_path".
     */
    private String lastPath;

    /**
     * Last query sent to findAllAsync; findAll skips unchanged text, and updateSearchResult hides
     * the counter while it is blank.
     */
    private String searchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_content);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);

        final ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        mWebView.setBackgroundColor(ContextCompat.getColor(this, R.color.main_background_color));
        // Set before any load, so link clicks, page events and expansion-file lookups all pass
        // through ContentWebViewClient from the first request.
        mWebView.setWebViewClient(new ContentWebViewClient());

        if (FeatureFlags.isWebviewJavascriptEnabled()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }

        if (FeatureFlags.isWebviewZoomEnabled()) {
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        if (FeatureFlags.getFlag(R.bool.webview_enable_gallery)) {
            // Page scripts reach the ImageGalleryBridge under the JavaScript name "gallery".
            mWebView.addJavascriptInterface(new ImageGalleryBridge(this), "gallery");
        }

        contentPath = getIntent().getStringExtra("_content_path");
        fromIntro = getIntent().getBooleanExtra("_from_intro", false);

        mWebView.getViewTreeObserver().addOnScrollChangedListener(new ScrollChangedListener(this));

        mWebView.setFindListener(new FindResultListener(this));

        mFab.setOnClickListener(this::onViewClicked);

        // The button starts hidden; scroll events and page events show or hide it later.
        setFabVisible(false);
        setSearchVisible(searchVisible);

        mSearchToolbar.findViewById(R.id.prev_button).setOnClickListener(this::onViewClicked);
        mSearchToolbar.findViewById(R.id.next_button).setOnClickListener(this::onViewClicked);
        mSearchToolbar.findViewById(R.id.close_button).setOnClickListener(this::onViewClicked);
        mSearchText.setOnEditorActionListener(new EditorActionListener(this));
        mSearchText.addTextChangedListener(new SearchTextWatcher(this));

        String title = getIntent().getStringExtra("_title");

        // A null or blank title becomes "", and setTitle then leaves the toolbar title as it was.
        if (!AppUtils.isNonBlank(title)) {
            title = "";
        }
        setTitle(title);

        // On recreation the WebView's own history is restored instead of reloading contentPath, so
        // the user stays on the page they had navigated to.
        if (savedInstanceState != null) {
            mWebView.restoreState(savedInstanceState);
            lastPath = savedInstanceState.getString("_last_path");

        } else {
            Timber.i("contentPath: %s", contentPath);

            // With no content path nothing is loaded and the view stays empty.
            if (AppUtils.isNotBlank(contentPath)) {
                mWebView.loadUrl("file:///android_asset/" + contentPath);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // WebView history goes into the same bundle that onCreate later passes to restoreState.
        mWebView.saveState(outState);

        if (lastPath != null) {
            outState.putString("_last_path", lastPath);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // handleBack(false) may close the search or step back in web history; only when it
        // consumes nothing does the activity close.
        boolean handled = handleBack(false);

        if (!handled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 2000 counts; an "_Action" extra such as "startKey:abc"
        // starts the key "abc", while null data gives "" and is ignored.
        if ((requestCode == 2000) && (resultCode == RESULT_OK)) {
            String action = (data != null) ? data.getStringExtra("_Action") : "";

            if (action != null && action.startsWith("startKey:")) {
                startKeyWithName(action.substring("startKey:".length()));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume hides the button until the scroll listener asks for it again.
        setFabVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected, itemId: %d", item.getItemId());

        if (item.getItemId() == R.id.action_search) {
            setSearchVisible(!searchVisible);
            return true;

        } else if (item.getItemId() == android.R.id.home) {
            // Up closes an open search; otherwise handleBack(true) returns false and the activity
            // finishes without stepping back through web history.
            boolean handled = handleBack(true);

            if (handled) {
                return true;
            }

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks in this order and returns true only when it consumed the event: an open search is
     * closed; a toolbar up never walks web history; a last page whose path starts with contentPath
     * lets back leave the screen; otherwise the WebView goes back if it can. Example: contentPath
     * "intro/a.html" and lastPath "intro/a.html" return false, so the activity closes.
     */
    public final boolean handleBack(boolean fromToolbar) {
        if (searchVisible) {
            setSearchVisible(false);
            return true;

        } else if (fromToolbar) {
            return false;

        } else if ((lastPath != null) && lastPath.startsWith(contentPath)) {
            return false;

        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void setTitle(CharSequence title) {
        Timber.d("setTitle: %s", title);
        super.setTitle(title);

        // The toolbar is set directly only for non-blank titles, so a page without a title keeps
        // the previous toolbar text.
        if (AppUtils.isNonBlank(title)) {
            mToolbar.setTitle(title);
        }
    }

    @Override
    public void onProgressChanged(boolean next) {
        Timber.d("findNext: %b", next);

        // true moves to the next match, false to the previous one; the next and prev buttons call
        // this.
        mWebView.findNext(next);
    }

    /**
     * Showing focuses the field, opens the keyboard and hides the counter and arrows until
     * updateSearchResult reports matches; hiding removes the highlighted matches and closes the
     * keyboard.
     */
    public final void setSearchVisible(final boolean visible) {
        Timber.d("setSearchVisible: %b", visible);

        if (visible) {
            mSearchText.requestFocus();
            AppUtils.toggleKeyboard(mSearchText);

            mSearchToolbar.findViewById(R.id.next_button).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.prev_button).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.position).setVisibility(View.GONE);

        } else {
            mWebView.clearMatches();

            AppUtils.hideKeyboard(mSearchText);
        }

        mSearchToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);

        searchVisible = visible;
    }



    /**
     * The button shows only when asked for and search is closed, and the applied state is
     * returned; for example visible=true during a search returns false and leaves it gone.
     */
    public final boolean setFabVisible(final boolean visible) {
        Timber.d("setFabVisible: %b", visible);

        final boolean result = visible && !searchVisible;

        AppUtils.setVisibleOrGone(mFab, result);

        return result;
    }

    /**
     * index is zero-based, so index 2 of 5 matches shows "3/5"; zero matches show "0/0" with the
     * arrows hidden, and a blank query hides counter and arrows.
     */
    public final void updateSearchResult(final int index, final int matches) {
        Timber.d("onSearchResult, offset: %d, count: %d", index, matches);

        if (AppUtils.isNotBlank(searchQuery)) {
            final TextView positionText = mSearchToolbar.findViewById(R.id.position);

            positionText.setText(String.format("%d/%d", (matches > 0) ? (index + 1) : 0, matches));
            positionText.setVisibility(View.VISIBLE);

            mSearchToolbar.findViewById(R.id.prev_button).setVisibility((matches > 0) ? View.VISIBLE : View.GONE);
            mSearchToolbar.findViewById(R.id.next_button).setVisibility((matches > 0) ? View.VISIBLE : View.GONE);
        } else {
            mSearchToolbar.findViewById(R.id.position).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.prev_button).setVisibility(View.GONE);
            mSearchToolbar.findViewById(R.id.next_button).setVisibility(View.GONE);
        }
    }

    public final void runSearch() {
        findAll(mSearchText.getText().toString());
    }

    public void findAll(String query) {
        Timber.d("findAll: %s", query);

        // Resubmitting the same text does nothing; a changed query starts a new asynchronous find
        // whose results come back through FindResultListener.
        if (!TextUtils.equals(query, searchQuery)) {
            searchQuery = query;
            mWebView.findAllAsync(query);
        }
    }



    /**
     * Show and hide requests go through setFabVisible, so an open search still keeps the button
     * hidden, and the listener gets back the state actually applied.
     */
    public ScrollListener fabListener = new HideOnScrollListener() {
        @Override
        public boolean shouldShow() {
            return setFabVisible(true);
        }

        @Override
        public boolean shouldHide() {
            return setFabVisible(false);
        }
    };



    /**
     * Unknown key names are logged and ignored; for a known key a StartKeyTask runs, with its
     * StartMainCallback listener assigned before execute so it is set when the task reports back.
     */
    public final void startKeyWithName(String keyName) {
        Timber.d("startKeyWithName: %s", keyName);

        final Key key = MainApplication.getInstance().findKey(keyName);

        if (key == null) {
            Timber.w("null key for name: %s", keyName);
            return;
        }

        final StartKeyTask task = new StartKeyTask(this);
        task.listener = new StartMainCallback(this);

        task.execute(key);
    }



    public class ContentWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Timber.d("shouldOverrideUrlLoading: %s", request.getUrl());

            String url = request.getUrl().toString();
            // The activity's own routing is tried first; only links it does not consume reach the
            // checks below.
            boolean handled = shouldOverrideUrl(view, url);

            if (handled) {
                return true;

            } else if (!AppUtils.isAssetUrl(url) && FeatureFlags.isWebviewExternalSystemViewer()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // a link that no app opens (an action: link off the intro, say) is dropped
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            IntroContentActivity.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            IntroContentActivity.this.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Timber.d("shouldInterceptRequest: %s", request.getUrl());

            final String url = request.getUrl().toString();

            // Only asset URLs whose path is stored in an expansion file are served from that
            // stream; the MIME type comes from the file extension and is null when the extension
            // is missing or unknown.
            if (AppUtils.isAssetUrl(url)) {
                final String path = AppUtils.getAssetPath(url);

                Timber.i("path: %s", path);

                if (ExpansionFiles.isAssetInExpansion(path)) {
                    try {
                        InputStream is = ExpansionFiles.openExpansionStream(path);

                        String extension = AppUtils.getFileExtension(path);
                        String mimeType = (extension != null) ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;

                        // A null stream or an IOException falls through to the default loading
                        // below.
                        if (is != null) {
                            return new WebResourceResponse(mimeType, null, is);
                        }

                    } catch (IOException ex) {
                        Timber.e(ex, "Exception: %s", ex.getMessage());
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading: %s", url);

        // action: links are acted on only when opened from the intro: "action:startKey:abc" starts
        // key "abc", and any other action's result comes from AppUtils.handleActionUrl; without
        // fromIntro an action: URL returns false.
        if (url.startsWith("action:") && fromIntro) {
            String action = url.substring("action:".length());

            if (action.startsWith("startKey:")) {
                startKeyWithName(action.substring("startKey:".length()));
                return true;
            } else {
                return AppUtils.handleActionUrl(this, url);
            }

        } else if (url.startsWith("file:///android_asset/")) {
            // The path is lower-cased, so the key check and the fact-sheet lookups below all see
            // lower case.
            String path = url.substring("file:///android_asset/".length()).toLowerCase();

            Timber.d("path: %s", path);

            // From the intro, a link into another key's folder first switches the app to that key:
            // with current key "main", "other/page.html" gives findKey("other"). indexOf > 0 needs
            // a non-empty first segment, and a folder name that merely starts with the current key
            // name counts as the same key.
            if (!path.startsWith(MainApplication.getInstance().getKeyName().toLowerCase()) && fromIntro && path.indexOf("/") > 0) {
                String keyName = path.substring(0, path.indexOf("/"));

                Key key = MainApplication.getInstance().findKey(keyName);

                if (key != null) {
                    MainApplication.getInstance().applyKey(key);
                }
            }

            Timber.d("openFactSheetWithPath: %s", path);

            // The prefix from AppUtils.getTextPath("") is removed when present, so lookups use the
            // path relative to it.
            final String textPath = AppUtils.getTextPath("");

            if (path.startsWith(textPath)) {
                path = path.substring(textPath.length());
            }

            // entity
            final int entityId = ImageQueries.findEntityIdByFactSheetPath(path);

            if (entityId != -1) {
                Timber.d("openEntity, entityId: %d", entityId);

                Intent intent = new Intent(this, EntityActivity.class);
                intent.putExtra("_item_id", entityId);
                startActivity(intent);

                if (AppUtils.isAnalyticsEnabled()) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("item_id", entityId);

                    if (entityId > 0) {
                        bundle.putString("item_name", ImageQueries.getEntityName(entityId));
                    }

                    MainApplication.getInstance().getAnalytics();
                    throw null;
                }

                return true;
            }

            // feature
            int featureId = -1;

            try {
                // When several features share the path the first id is used and a warning is
                // logged; an SQLException counts as no match.
                List<Integer> ids = AppUtils.getDatabase().getFeatureDao().getFeatureIdsByFactSheetPath(path);

                if (AppUtils.hasItems(ids)) {
                    if (ids.size() > 1) {
                        Timber.w("multiple features with factsheet path: %s ", path);
                    }
                    featureId = ids.get(0);
                }
            } catch (SQLException ex) {
                featureId = -1;
            }

            // A matching feature opens FeatureActivity with its id and consumes the click.
            if (featureId != -1) {
                Timber.d("openFeature: %d", featureId);

                Intent intent = new Intent(this, FeatureActivity.class);
                intent.putExtra("_item_id", featureId);
                startActivity(intent);

                if (AppUtils.isAnalyticsEnabled()) {
                    final Bundle bundle = new Bundle();
                    bundle.putInt("item_id", featureId);

                    if (featureId > 0) {
                        bundle.putString("item_name", ImageQueries.getFeatureName(featureId));
                    }

                    MainApplication.getInstance().getAnalytics();
                    throw null;
                }

                return true;
            }
        }

        // Asset links with no entity or feature match, and all other URLs, return false, so
        // ContentWebViewClient decides; an asset link then loads in the WebView.
        return false;
    }

    /**
     * The button scrolls the page to the top; close hides the search; next and prev step through
     * matches.
     */
    @Override
    public void onViewClicked(View view) {
        if (view.getId() == R.id.fab) {
            mWebView.scrollTo(0, 0);

        } else if (view.getId() == R.id.close_button) {
            setSearchVisible(false);

        } else if (view.getId() == R.id.next_button) {
            onProgressChanged(true);

        } else if (view.getId() == R.id.prev_button) {
            onProgressChanged(false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Timber.d("onPageFinished: %s", url);

        // Recorded for handleBack and for onSaveInstanceState.
        lastPath = AppUtils.getAssetPath(url);

        Timber.d("lastPath: %s", lastPath);

        // The page's own title becomes the screen title.
        String title = view.getTitle();

        setTitle(title);

        if (AppUtils.isAnalyticsEnabled()) {
            final String path = String.format("/content/%s", lastPath);

            MainApplication.getInstance().getAnalytics();
            throw null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Timber.d("onPageLoadStarted: %s", url);

        // Every new page load hides the button until scrolling shows it again.
        setFabVisible(false);
    }

}
