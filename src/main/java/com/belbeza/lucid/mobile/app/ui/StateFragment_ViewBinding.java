/*
 * Assigns the five views of the state layout to StateFragment's fields, each found by id under the
 * given root and cast to the field's type. Unbinding leaves the fields set.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class StateFragment_ViewBinding implements Unbinder {
    public StateFragment_ViewBinding(StateFragment fragment, View view) {
        // findRequiredView throws if an id is missing, and castView throws if the view has another
        // type. A layout that drops or retypes one of these views therefore fails at bind time
        // rather than later.
        fragment.mGalleryContainer = Utils.castView(Utils.findRequiredView(view, R.id.gallery_container, "field \'mGalleryContainer\'"), R.id.gallery_container, "field \'mGalleryContainer\'", ViewGroup.class);
        fragment.mTitleLayout = Utils.castView(Utils.findRequiredView(view, R.id.title_layout, "field \'mTitleLayout\'"), R.id.title_layout, "field \'mTitleLayout\'", ViewGroup.class);
        fragment.mName = Utils.castView(Utils.findRequiredView(view, R.id.name, "field \'mName\'"), R.id.name, "field \'mName\'", TextView.class);
        fragment.mWebViewLayout = Utils.castView(Utils.findRequiredView(view, R.id.web_view_layout, "field \'mWebViewLayout\'"), R.id.web_view_layout, "field \'mWebViewLayout\'", ViewGroup.class);
        fragment.mWebView = Utils.castView(Utils.findRequiredView(view, R.id.web_view, "field \'mWebView\'"), R.id.web_view, "field \'mWebView\'", WebView.class);
    }

    @Override
    public void unbind() {
    }
}
