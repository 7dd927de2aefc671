/*
 * Connects FeatureFragment's five view fields to views in an inflated layout by id. The
 * constructor looks up each required view in source and casts it to the field's type, passing a
 * field description that Utils can use when a view is missing or has the wrong class.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class FeatureFragment_ViewBinding implements Unbinder
{
    /**
     * ButterKnife.bind in FeatureFragment.onCreateView reaches this constructor, with source as
     * the freshly inflated feature_fragment root, so every id must exist in that layout.
     */
    public FeatureFragment_ViewBinding(FeatureFragment target, View source)
    {
        target.mGalleryContainer = Utils.castView(Utils.findRequiredView(source, R.id.gallery_container, "field 'mGalleryContainer'"),
                R.id.gallery_container, "field 'mGalleryContainer'", ViewGroup.class);

        target.mTitleLayout = Utils.castView(Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'"),
                R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);

        target.mName = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'mName'"),
                R.id.name, "field 'mName'", TextView.class);

        target.mWebViewLayout = Utils.castView(Utils.findRequiredView(source, R.id.web_view_layout, "field 'mWebViewLayout'"),
                R.id.web_view_layout, "field 'mWebViewLayout'", ViewGroup.class);

        // The WebView is bound last; the fragment configures it only after bind returns.
        target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.web_view, "field 'mWebView'"),
                R.id.web_view, "field 'mWebView'", WebView.class);
    }

    @Override
    public void unbind()
    {
    }
}
