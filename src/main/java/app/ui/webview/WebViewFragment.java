/*
 * Shows an HTML page from the app's assets in a WebView and lets asset requests be served from the
 * expansion file. newInstance stores the content path in the arguments, onCreate reads it back,
 * onCreateView inflates the layout, and onActivityCreated configures the WebView and either
 * restores saved state or loads the page. ContentWebViewClient routes link clicks through the
 * activity's UrlInterceptor or an external viewer and forwards page start and finish to a
 * WebPageListener activity. onBackPressed walks the WebView history.
 */
package app.ui.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.core.FeatureFlags;
import app.data.media.ExpansionFiles;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.UrlInterceptor;
import app.ui.listeners.WebPageListener;
import app.util.AppUtils;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import timber.log.Timber;

import java.io.IOException;
import java.io.InputStream;

/**
 * WebView-based fragment
 */
public class WebViewFragment extends Fragment implements BackConsumer {

    /**
     * Arguments key shared by newInstance and onCreate.
     */
    private static final String CONTENT_PATH_KEY = "_content_path";

    /**
     * Set in onActivityCreated and null until then.
     */
    public WebView webView;
    public String contentPath;

    /**
     * An inner class, so it can reach the hosting activity through WebViewFragment.this; the
     * navigation and page hooks check the activity's type on every call, so an activity that
     * implements neither listener gets the default behaviour.
     */
    public class ContentWebViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView view, final WebResourceRequest request) {
            Timber.d("shouldInterceptRequest, url: %s", request.getUrl());

            // Only asset URLs whose path matches an expansion prefix are served from the expansion
            // file; for a path like "img/leaf.jpg" the jpg extension gives image/jpeg, and a path
            // with no known extension leaves the type null. A null stream or an IOException falls
            // through to super, so the WebView uses its normal loading.
            if (FeatureFlags.hasExpansionFile() && AppUtils.isAssetUrl(request.getUrl().toString())) {
                String url = request.getUrl().toString();
                String path = AppUtils.getAssetPath(url);
                if (ExpansionFiles.isAssetInExpansion(path)) {
                    try {
                        InputStream inputStream = ExpansionFiles.openExpansionStream(path);
                        String extension = MimeTypeMap.getFileExtensionFromUrl(path);
                        String mimeType = null;
                        if (extension != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        }
                        if (inputStream != null) {
                            return new WebResourceResponse(mimeType, null, inputStream);
                        }
                    } catch (IOException e) {
                        // Could not obtain InputStream - use default
                    }
                }
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            Timber.d("shouldOverrideUrlLoading, url: %s", url);
            // The activity's interceptor is asked first. If it declines, a non-asset URL opens in
            // an external app via ACTION_VIEW when the flag allows it, and anything else is left
            // to the WebView.
            if (WebViewFragment.this.getActivity() instanceof UrlInterceptor) {
                UrlInterceptor interceptor = (UrlInterceptor) WebViewFragment.this.getActivity();
                if (interceptor.shouldOverrideUrl(view, url)) {
                    return true;
                }
            }

            if (!AppUtils.isAssetUrl(url) && FeatureFlags.isWebviewExternalSystemViewer()) {
                WebViewFragment.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (WebViewFragment.this.getActivity() instanceof WebPageListener) {
                ((WebPageListener) WebViewFragment.this.getActivity()).onPageFinished(view, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (WebViewFragment.this.getActivity() instanceof WebPageListener) {
                ((WebPageListener) WebViewFragment.this.getActivity()).onPageStarted(view, url, favicon);
            }
        }
    }

    /**
     * Obtain a new WebViewFragment with contents pointed to by given content path
     *
     * @param contentPath The asset path to content html file
     * @return A new WebViewFragment
     */
    public static WebViewFragment newInstance(String contentPath) {
        // The path travels in the arguments Bundle and is read back in onCreate under the same key.
        Bundle args = new Bundle();
        args.putString(CONTENT_PATH_KEY, contentPath);
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, contentPath stays null and onActivityCreated loads nothing.
        Bundle args = this.getArguments();
        if (args != null) {
            contentPath = args.getString(CONTENT_PATH_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.webview_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Marks the lifecycle call as handled, as the base implementation does
        super.onActivityCreated(savedInstanceState);

        // The view must have been inflated from webview_fragment by onCreateView; a layout without
        // web_view is treated as fatal.
        webView = getView().findViewById(R.id.web_view);
        if (webView == null) {
            Timber.e("fatal, webview not found in layout");
            throw new IllegalStateException();
        }

        // The settings and the client are applied before any load, so the first page already uses
        // them; the "gallery" interface lets page scripts call ImageGalleryBridge.open.
        webView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.content_background_color));
        if (FeatureFlags.isWebviewJavascriptEnabled()) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
        if (FeatureFlags.isWebviewZoomEnabled()) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
        }
        webView.setWebViewClient(new ContentWebViewClient());
        webView.addJavascriptInterface(new ImageGalleryBridge(getActivity()), "gallery");

        if (FeatureFlags.isWebviewHwAccelEnabled()) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            if (AppUtils.isNotBlank(contentPath)) {
                webView.loadUrl("file:///android_asset/".concat(contentPath));
            }
        }
    }

    /**
     * Implements saving of WebView state.
     *
     * @param outState The Bundle for saving WebView state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves history and page state so onActivityCreated can restore them instead of reloading
        // the content path.
        webView.saveState(outState);
    }

    /**
     * Enable back button navigation in webview fragment
     *
     * @return True if back button was consumed
     */
    @Override
    public boolean onBackPressed() {
        // Returning false when there is no history, or before the WebView exists, lets the
        // activity handle back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

}
