/*
 * Fills a state's detail screen from its database row: an optional image gallery, an optional
 * title and, when the state has a fact sheet, that sheet loaded from assets into a WebView. Link
 * taps go through PageClient, which sends non-asset URLs to an external viewer when configured and
 * passes asset URLs to shouldOverrideUrl. That method opens an entity screen when the path matches
 * an entity fact sheet, and a content screen for other valid asset paths. Each finished page gets
 * any _search_query argument highlighted by script.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ImageQueries;
import app.ui.base.BaseFragment;
import app.ui.listeners.WebPageListener;
import app.ui.listeners.UrlInterceptor;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;
import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.ricedoctor_oriya.R;

import org.json.JSONObject;

import java.sql.SQLException;
import java.util.List;

import androidx.fragment.app.Fragment;

import timber.log.Timber;

/**
 * The fragment shows an overview for a single {@link State},
 * which includes a webView-based "state fact sheet"
 * if available.
 * 
 */
public class StateFragment extends BaseFragment
implements WebPageListener, UrlInterceptor {

	/**
	 * Id of the state to show; -1 when no _item_id argument is given.
	 */
	public int itemId;
    public String entityPathPrefix;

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

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.itemId = -1;
		if (getArguments() != null) {
			this.itemId = getArguments().getInt("_item_id", -1);
		}

        // Holds getTextPath applied to an empty name. Asset paths that start with it are stripped
        // of it and checked against entity fact sheets.
        entityPathPrefix = AppUtils.getTextPath("");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.state_fragment, container, false);
		ButterKnife.bind(this, rootView);


		mWebView.setHorizontalScrollBarEnabled(false);

		// JavaScript stays at the WebView default, off, unless this flag is set.
		if (FeatureFlags.isWebviewJavascriptEnabled()) {
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
		}

        mWebView.setWebViewClient(new PageClient());

		return rootView;
	}

    public class PageClient extends WebViewClient {

        //***********************************************************[ webView Functions]
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Timber.d("shouldOverrideUrlLoading, url: %s", url);

            // Non-asset URLs leave the app only when the external viewer flag is on. Otherwise
            // they fall to the default handling below, which lets the WebView load them.
            if (!AppUtils.isAssetUrl(url)) {
                if (FeatureFlags.isWebviewExternalSystemViewer()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }

            } else if (StateFragment.this.shouldOverrideUrl(view, url)) {
                return true;
            }

            // shouldOverrideUrl returns true for every asset URL, so only non-asset URLs without
            // an external viewer reach this default.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, final String url, final Bitmap facIcon) {
            StateFragment.this.onPageStarted(view, url, facIcon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            StateFragment.this.onPageFinished(view, url);
        }
    }

    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading, url: %s", url);

        if (AppUtils.isAssetUrl(url)) {
            String contentPath = url.substring(22);

            // check for entity reference
            if (contentPath.startsWith(entityPathPrefix)) {
                String path = contentPath.substring(entityPathPrefix.length());
                // A result of -1 means no entity has this fact-sheet path; the URL then falls
                // through to the content-screen handling below.
                int entityId = ImageQueries.findEntityIdByFactSheetPath(path);

                if (entityId != -1) {
                    Timber.d("openEntity, entityId: %d", entityId);
                    Intent intent = new Intent(getActivity(), EntityActivity.class);
                    intent.putExtra("_item_id", entityId);
                    startActivity(intent);

                    if (AppUtils.isAnalyticsEnabled()) {
                        Bundle params = new Bundle();
                        params.putInt("item_id", entityId);
                        // The name is looked up only for positive ids; id 0 is sent without
                        // item_name.
                        if (entityId > 0) {
                            params.putString("item_name", ImageQueries.getEntityName(entityId));
                        }

                        MainApplication.getInstance().getAnalytics();
                        // the tracker was taken out: nothing is reported
                    }

                    return true;
                }
            }

            if (!AppUtils.isAssetPathValid(contentPath)) {
                Timber.w("invalid contentPath or does not exist: %s", contentPath);

            } else {
                Intent intent = new Intent(getActivity(), IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");

                startActivity(intent);
            }

            // Asset URLs are always consumed, even invalid ones, so the WebView does not try to
            // load a missing asset.
            return true;
        }

        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap facIcon) {
        Timber.d("onPageLoadStarted: %s", url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Timber.d("onPageFinished: %s", url);
		if (getArguments().containsKey("_search_query")) {
			String searchQuery = getArguments().getString("_search_query");

			// the query goes in as an escaped string literal
			String raw = "$('.content').mark(" + JSONObject.quote(searchQuery) + ", { 'separateWordSearch': true, 'accuracy': 'exactly' });";
			// Runs after every finished page, so each navigation reapplies the highlight.
			// JSONObject.quote turns rice "blast" into "rice \"blast\"", so quotes in the query
			// cannot end the script string.
			mWebView.evaluateJavascript(raw, null);
		}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			State state = getDatabaseHelper().getStateDao().getState(itemId);
			Timber.d("state: %s", state);

			// The gallery starts hidden and is shown only after a gallery fragment has been added
			// for a non-empty image list.
			mGalleryContainer.setVisibility(View.GONE);
			if (AppUtils.getAppBoolean(R.bool.state_image_gallery)) {
				List<Image> images = ImageQueries.getImagesForState(itemId);
				if (images.size() > 0) {
					Fragment fragment;
					if (FeatureFlags.isImageGrid()) {
						fragment = ImageGridFragment.newInstance(AppUtils.toGalleryImages(images));

					} else {
						fragment = ImagePagerFragment.newInstance(AppUtils.toGalleryImages(images));
					}
					AppUtils.addFragment(getChildFragmentManager(), fragment, mGalleryContainer.getId());
					mGalleryContainer.setVisibility(View.VISIBLE);
				}
			}

			if (AppUtils.getAppBoolean(R.bool.state_show_title)) {
				mName.setText(state.getName());
				mTitleLayout.setVisibility(View.VISIBLE);

			} else {
				mTitleLayout.setVisibility(View.GONE);
			}

			if (state.getHasFactSheet()) {
				String contentPath = AppUtils.getTextPath(state.getFactSheetPath());

				// Uses the same fact-sheet path StateActivity derives, turned into an asset URL,
				// so link taps inside the page come back through PageClient.
				mWebView.loadUrl(AppUtils.toAssetUrl(contentPath));
				mWebViewLayout.setVisibility(View.VISIBLE);

			} else {
				mWebViewLayout.setVisibility(View.GONE);
			}

		} catch (SQLException e) {
			// A failed query is only logged. Views changed before the failure keep their new
			// visibility, and the rest keep the layout's defaults.
			Timber.e(e, "exception: %s", e.getMessage());
		}
    }
}
