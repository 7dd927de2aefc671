/*
 * Shows one feature record from the database: an optional image gallery, an optional title and a
 * fact sheet page rendered in a WebView from app assets. onCreate reads the item id and the text
 * path prefix, onCreateView binds the views and installs the inner WebView client, and
 * onActivityCreated then queries the feature and fills the views, so that order must hold. The
 * client forwards page events to the fragment and routes link clicks. Non-asset links may go to
 * the system viewer, while asset links open either an entity screen or an intro content screen.
 * When a page finishes, a search query from the arguments is highlighted by a JavaScript call.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ImageQueries;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.WebPageListener;
import app.ui.base.BaseFragment;
import app.util.AppUtils;

import java.sql.SQLException;
import java.util.List;

import timber.log.Timber;

public class FeatureFragment extends BaseFragment implements WebPageListener, UrlInterceptor
{
    public static final int DEFAULT_ID = 0;

    @BindView(R.id.gallery_container)
    public ViewGroup mGalleryContainer;

    @BindView(R.id.title_layout)
    public ViewGroup mTitleLayout;

    @BindView(R.id.name)
    public TextView mName;

    @BindView(R.id.web_view_layout)
    public ViewGroup mWebViewLayout;

    @BindView(R.id.web_view)
    public WebView mWebView;

    /**
     * Id of the feature to show. It is passed to both the feature query and the image query, and
     * is -1 when there are no arguments or "_item_id" is absent.
     */
    public int itemId;
    /**
     * Text path for an empty name, set in onCreate. shouldOverrideUrl uses it to recognise links
     * that point at another entity's fact sheet.
     */
    public String contentPathPrefix;

    /**
     * Declared as an inner class so its callbacks can reach the fragment's handlers and
     * startActivity.
     */
    public class FeatureWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            FeatureFragment.this.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Timber.d("shouldOverrideUrlLoading, url: %s", url);

            // super is reached only for a non-asset URL when the external viewer flag is off,
            // because shouldOverrideUrl returns true for every asset URL. In that case the WebView
            // loads the link itself.
            if (!AppUtils.isAssetUrl(url))
            {
                if (FeatureFlags.isWebviewExternalSystemViewer())
                {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
            }
            else
            {
                if (shouldOverrideUrl(view, url))
                {
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            FeatureFragment.this.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url)
    {
        Timber.d("shouldInterceptUrlLoading, url: %s", url);

        // A URL that is not an asset URL returns false, leaving the decision to the caller.
        if (AppUtils.isAssetUrl(url))
        {
            // strip the content url prefix
            String contentPath = url.substring(22);
            // A path under the text prefix is treated as a fact sheet link. The part after the
            // prefix is looked up as a fact sheet path, and -1 means no entity owns it, so control
            // falls through to the generic content screen.
            if (contentPath.startsWith(contentPathPrefix))
            {
                int entityId = ImageQueries.findEntityIdByFactSheetPath(contentPath.substring(contentPathPrefix.length()));
                if (entityId != -1)
                {
                    Timber.d("openEntity, entityId: %d", entityId);

                    Intent intent = new Intent(getContext(), EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);

                    if (AppUtils.isAnalyticsEnabled())
                    {
                        Bundle fpBundle = new Bundle();
                        fpBundle.putInt("item_id", entityId);
                        // The name is looked up only for positive ids, so an id of 0 gets an
                        // item_id but no item_name.
                        if (entityId > 0)
                        {
                            fpBundle.putString("item_name", ImageQueries.getEntityName(entityId));
                        }
                        MainApplication.getInstance().getAnalyticsTracker();
                        // the tracker was taken out: nothing is reported
                    }

                    return true;
                }
            }

            // An invalid path is only logged, yet the method still returns true, so the WebView
            // never tries to load that asset itself.
            if (!AppUtils.isAssetPathValid(contentPath))
            {
                Timber.w("invalid contentPath or does not exist: %s", contentPath);
            }
            else
            {
                // Valid content opens in its own activity with back navigation and an empty title,
                // instead of navigating inside this WebView.
                Intent intent = new Intent(getContext(), IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }

            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon)
    {
        Timber.d("onPageLoadStarted: %s", url);
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        Timber.d("onPageFinished: %s", url);

        // Highlighting runs only when the fragment was created with "_search_query".
        if (getArguments().containsKey("_search_query"))
        {
            String query = getArguments().getString("_search_query");
            if (query != null)
            {
                // escape the query for use inside a JavaScript string literal
                query = query.replace("\\", "\\\\")
                        .replace("'", "\\'")
                        .replace("\n", "\\n")
                        .replace("\r", "\\r");
            }
            // Calls a mark function on elements with class content. For the query it's, the
            // escaped text makes the call mark('it\'s', ...), which keeps the string literal
            // closed correctly. Nothing happens unless JavaScript was enabled in onCreateView.
            String funcName = "$('.content').mark('" + query + "', { 'separateWordSearch': true, 'accuracy': 'exactly' });";

            mWebView.evaluateJavascript(funcName, null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Falls back to -1 both when the arguments bundle is missing and when it lacks the key.
        itemId = arguments != null ? arguments.getInt("_item_id", -1) : -1;
        contentPathPrefix = AppUtils.getTextPath("");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.feature_fragment, container, false);
        ButterKnife.bind(this, view);

        mWebView.setHorizontalScrollBarEnabled(false);

        if (FeatureFlags.isWebviewJavascriptEnabled())
        {
            mWebView.getSettings().setJavaScriptEnabled(true);
        }

        // Installing the client here means the load started in onActivityCreated already passes
        // through FeatureWebViewClient.
        mWebView.setWebViewClient(new FeatureWebViewClient());

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        try
        {
            // itemId comes from onCreate, and the bound views exist because onCreateView has
            // already run.
            Feature feature = getDatabaseHelper().getFeatureDao().getFeature(itemId);

            Timber.d("feature: %s", feature);

            // The gallery is hidden first and shown again only after a child fragment is added, so
            // a feature without images leaves no empty space.
            mGalleryContainer.setVisibility(View.GONE);

            if (AppUtils.getAppBoolean(R.bool.feature_image_gallery))
            {
                List<Image> images = ImageQueries.getImagesForFeature(itemId);
                if (images.size() > 0)
                {
                    Fragment fragment;

                    // Both fragment types receive the same converted image list; the flag only
                    // chooses grid or pager layout.
                    if(FeatureFlags.isImageGrid())
                    {
                        fragment = ImageGridFragment
                                .newInstance(AppUtils.toGalleryImages(images));
                    }
                    else
                    {
                        fragment = ImagePagerFragment
                                .newInstance(AppUtils.toGalleryImages(images));
                    }

                    AppUtils.addFragment(getChildFragmentManager(), fragment, mGalleryContainer.getId());

                    mGalleryContainer.setVisibility(View.VISIBLE);
                }
            }

            if (AppUtils.getAppBoolean(R.bool.feature_show_title))
            {
                mName.setText(feature.getName());
                mTitleLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mTitleLayout.setVisibility(View.GONE);
            }

            if (feature.getHasFactSheet())
            {
                // The stored fact sheet path is expanded to a full text path and then to an asset
                // URL, and loading it triggers the client's page callbacks.
                String contentPath = AppUtils.getTextPath(feature.getFactSheetPath());

                mWebView.loadUrl(AppUtils.toAssetUrl(contentPath));

                mWebViewLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                mWebViewLayout.setVisibility(View.GONE);
            }
        }
        catch (SQLException exception)
        {
            // A query failure is only logged. The gallery stays hidden and the other views keep
            // their layout defaults.
            Timber.e(exception, "exception: %s", exception.getMessage());
        }
    }
}
