/*
 * Shows a single entity record whose id comes from the arguments written by newInstance. onCreate
 * reads that id and the text asset prefix. onCreateView inflates and binds the views and sets up
 * the web view, and onActivityCreated then queries the entity and fills the gallery, title, fact
 * sheet and discarded notice, so binding has to happen before that step. Links tapped in the fact
 * sheet pass through shouldOverrideUrl, which turns action and asset links into results or new
 * screens. Clicks and scroll positions go to the host activity when it implements the matching
 * listener interfaces captured in onAttach.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.mvp.ProgressListener;
import app.ui.mvp.ViewCallback;
import app.data.media.ImageQueries;
import app.data.media.ItalicFormatter;
import app.ui.listeners.FindResultHandler;
import app.ui.listeners.ScrollListener;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.ViewClickListener;
import app.ui.listeners.WebPageListener;
import app.ui.callbacks.FindResultListener;
import app.ui.base.BaseFragment;
import app.util.AppUtils;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.List;
import timber.log.Timber;


public class EntityFragment extends BaseFragment implements ViewCallback, ProgressListener, ViewClickListener, WebPageListener, UrlInterceptor {

    /**
     * The same key is used as the intent extra when a linked entity is opened from the fact sheet,
     * so the argument and the extra share one name.
     */
    private static final String KEY_ITEM_ID = "_item_id";
    /**
     * Stays -1 when there are no arguments or they lack the key, and onActivityCreated then
     * queries the database with -1.
     */
    public int itemId = -1;
    /**
     * Each of these three listeners stays null when the host activity does not implement its
     * interface.
     */
    public ViewClickListener clickListener;
    public ScrollListener scrollListener;
    public FindResultHandler hostCallbacks;

    @BindView(R.id.scroll_view)
    public NestedScrollView mScrollView;
    @BindView(R.id.gallery_container)
    public ViewGroup mGalleryContainer;
    @BindView(R.id.title_layout)
    public ViewGroup mTitleLayout;
    @BindView(R.id.name)
    public TextView mName;
    @BindView(R.id.other_name)
    public TextView mOtherName;
    @BindView(R.id.discarded_layout)
    public ViewGroup mDiscardedLayout;
    @BindView(R.id.web_view)
    public WebView mWebView;
    /**
     * Set in onCreate from getTextPath(""). shouldOverrideUrl strips it from asset links to get
     * the fact sheet path it looks up.
     */
    public String assetPathPrefix;

    public static EntityFragment newInstance(int itemId) {
        // The id goes into the arguments rather than a field, so Android restores it when it
        // re-creates the fragment.
        Bundle args = new Bundle();
        args.putInt(KEY_ITEM_ID, itemId);

        EntityFragment fragment = new EntityFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            itemId = arguments.getInt(KEY_ITEM_ID, -1);
        }

        assetPathPrefix = AppUtils.getTextPath("");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Each interface is checked separately, so a host may implement any subset of the three.
        if (context instanceof ViewClickListener) {
            clickListener = (ViewClickListener) context;
        }
        if (context instanceof ScrollListener) {
            scrollListener = (ScrollListener) context;
        }
        if (context instanceof FindResultHandler) {
            hostCallbacks = (FindResultHandler) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.entity_fragment, container, false);

        // The bound view fields stay null until this call, so nothing may touch them earlier.
        ButterKnife.bind(this, rootView);

        mWebView.setHorizontalScrollBarEnabled(false);
        // The search highlighting in onPageFinished runs a script, so it depends on this flag.
        if (FeatureFlags.isWebviewJavascriptEnabled()) {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        mWebView.setWebViewClient(new EntityWebViewClient());

        return rootView;
    }

    /**
     * An inner class, so it can call the fragment's own methods and startActivity.
     */
    public class EntityWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Timber.d("shouldOverrideUrlLoading, url: %s", url);

            if (shouldOverrideUrl(view, url)) {
                return true;

            } else if (!AppUtils.isAssetUrl(url) && FeatureFlags.isWebviewExternalSystemViewer()) {
                // Attempt to open links to the web in their default browser
                Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(viewIntent);

                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            EntityFragment.this.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            EntityFragment.this.onPageFinished(view, url);
        }
    }

    /**
     * Returns true when the link was handled here. Example: "action:subkey:12" yields subkey "12"
     * and a result extra "_Action" = "startKey:12".
     */
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {

        Timber.d("shouldInterceptUrlLoading, url: %s", url);

        String actionPrefix = "action:";
        String assetUrlPrefix = "file:///android_asset/";
        if (url.startsWith(actionPrefix)) {

            String action = url.substring(actionPrefix.length());

            String actionStartKey = "subkey:";
            if (action.startsWith(actionStartKey)) {

                String subkey = action.substring(actionStartKey.length());
                Timber.d("openSubkey: %s", subkey);

                Intent intent = new Intent();
                intent.putExtra("_Action", "startKey:" + subkey);
                // The result is set before the back press, so it is in place when the activity
                // closes.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().onBackPressed();

                return true;

            } else {
                // ignore action: consumed, so no viewer is asked to open it
                return true;
            }

        } else if (url.startsWith(assetUrlPrefix)) {

            String contentAssetPath = url.substring(assetUrlPrefix.length());
            // Only links into the text folder are tried as entity fact sheets.
            if (contentAssetPath.startsWith(assetPathPrefix)) {

                String factSheetPath = contentAssetPath.substring(assetPathPrefix.length());
                final int entityId = ImageQueries.findEntityIdByFactSheetPath(factSheetPath);
                // -1 means no entity uses that fact sheet, and the link then falls through to the
                // generic asset handling below.
                if (entityId != -1) {

                    Timber.d("openEntity, entityId: %d", entityId);
                    Intent intent = new Intent(getActivity(), EntityActivity.class);
                    intent.putExtra(KEY_ITEM_ID, entityId);
                    startActivity(intent);

                    if (AppUtils.isAnalyticsEnabled()) {

                        Bundle bundle = new Bundle();
                        bundle.putInt("item_id", entityId);
                        if (entityId > 0) {
                            bundle.putString("item_name", ImageQueries.getEntityName(entityId));
                        }

                        MainApplication.getInstance().getUnsupported();
                        throw null;
                    }

                    return true;
                }
            }

            // Asset links that are not entity fact sheets open in IntroContentActivity. Invalid
            // paths are only logged, but both cases return true, so the web view never navigates
            // to them.
            String assetPath = AppUtils.getAssetPath(url);
            if (!AppUtils.isAssetPathValid(assetPath)) {
                Timber.w("invalid assetPath or does not exist: %s", assetPath);

            } else {
                Intent intent = new Intent(getActivity(), IntroContentActivity.class);
                // Passes the path after the asset prefix, not the value from getAssetPath.
                intent.putExtra("_content_path", contentAssetPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }

            return true;
        }

        // Links that are neither action nor asset links reach here, and the caller may then hand
        // them to the system viewer.
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

        Timber.d("onPageLoadStarted: %s", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Timber.d("onPageFinished: %s", url);

        // The highlight runs only when the arguments carry a search query, and only after the page
        // has loaded, so the marked content exists.
        if (getArguments().containsKey("_search_query")) {
            // Quote the query as a JS string literal so it cannot break out of the script
            String js = "$('.content').mark("
                    + JSONObject.quote(getArguments().getString("_search_query"))
                    + ", { 'separateWordSearch': true, 'accuracy': 'exactly' });";

            // The null callback means the script's result is ignored.
            mWebView.evaluateJavascript(js, null);
        }
    }

    @Override
    public void onRetry() {
        Timber.d("scrollToTop...");

        // The deltas are the negated current offsets. Example: at scrollY 600 this scrolls by (0,
        // -600) over 250 ms, ending at the top.
        int x = 0 - mScrollView.getScrollX();
        int y = 0 - mScrollView.getScrollY();
        mScrollView.smoothScrollBy(x, y, 250);
    }

    @Override
    public void onViewClicked(View view) {

        Timber.d("onViewClicked...");

        // Without a listening host the click is dropped.
        if (clickListener != null) {
            clickListener.onViewClicked(view);
        }
    }

    @Override
    public void onProgressChanged(boolean forward) {

        Timber.d("findNext: %b", forward);
        // Steps forward or back through the matches of an earlier find. Results reach the
        // FindResultListener set in onActivityCreated.
        mWebView.findNext(forward);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Timber.d("onActivityCreated...");

        try {
            // Runs after the views are bound in onCreateView. Any SQLException skips the rest,
            // leaving the views as inflated.
            Entity entity = getDatabaseHelper().getEntityDao().queryForId(itemId);
            Timber.d("entity: %s", entity);

            // image gallery
            if (FeatureFlags.getFlag(R.bool.entity_image_gallery) && entity.getHasImages()) {

                List<Image> images = ImageQueries.getImagesForEntity(itemId);

                Fragment fragment = FeatureFlags.isImageGrid() ?
                        ImageGridFragment.newInstance(AppUtils.toGalleryImages(images)) :
                        ImagePagerFragment.newInstance(AppUtils.toGalleryImages(images));

                // The child fragment manager ties the gallery's lifecycle to this fragment.
                AppUtils.addFragment(getChildFragmentManager(), fragment, mGalleryContainer.getId());
                mGalleryContainer.setVisibility(View.VISIBLE);

            } else {
                mGalleryContainer.setVisibility(View.GONE);
            }

            // add fancy title
            if (FeatureFlags.getFlag(R.bool.entity_show_title)) {

                if (FeatureFlags.isItalicisedNames()) {
                    mName.setText(ItalicFormatter.getSpanned(entity.getName()));

                } else {
                    mName.setText(entity.getName());
                }

                // A blank other name hides its view instead of showing an empty line.
                if (AppUtils.isNotBlank(entity.getOtherName())) {

                    if (FeatureFlags.isItalicisedOtherNames()) {
                        mOtherName.setText(ItalicFormatter.getSpanned(entity.getOtherName()));

                    } else {
                        mOtherName.setText(entity.getOtherName());
                    }
                    mOtherName.setVisibility(View.VISIBLE);

                } else {
                    mOtherName.setVisibility(View.GONE);
                }

                mTitleLayout.setVisibility(View.VISIBLE);

            } else {
                mTitleLayout.setVisibility(View.GONE);
            }

            // fact sheet
            if (entity.getHasFactSheet()) {

                // The stored fact sheet path is turned into a text path, then into an asset URL.
                // Loading it triggers the page callbacks above.
                String factSheetPath = AppUtils.getTextPath(entity.getFactSheetPath());
                mWebView.loadUrl(AppUtils.toAssetUrl(factSheetPath));
                mWebView.setVisibility(View.VISIBLE);

            } else {
                mWebView.setVisibility(View.GONE);
            }

            int id = entity.getId();
            // Uses the entity's own id as the index into the discarded set. The notice shows only
            // when the entity is discarded and the flag is set.
            if (getMatchingEngine().discardedEntities.get(id) && FeatureFlags.getFlag(R.bool.show_discarded_message)) {

                Button button = mDiscardedLayout.findViewById(R.id.discarded_button);
                // The tag tells the host which entity the button belongs to; the click is dropped
                // if the host is no ViewClickListener.
                button.setTag(R.id.item_id, itemId);
                button.setOnClickListener(this::onViewClicked);
                mDiscardedLayout.setVisibility(View.VISIBLE);

            } else {
                mDiscardedLayout.setVisibility(View.GONE);
            }

            // Scroll positions are forwarded only when the host implements ScrollListener.
            mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollListener != null) {
                        scrollListener.onScrolled(scrollX, scrollY);
                    }
                }
            });

            // The find listener gets this fragment to report results back through.
            mWebView.setFindListener(new FindResultListener(this));

        } catch (SQLException e) {
            Timber.e(e, "exception: %s", e.getMessage());
        }
    }
}
