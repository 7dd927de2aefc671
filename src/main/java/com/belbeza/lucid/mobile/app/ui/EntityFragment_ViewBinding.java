/*
 * Binds each of EntityFragment's seven view fields by finding its id in the given root view and
 * casting the view to the field's type.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class EntityFragment_ViewBinding implements Unbinder {

    /**
     * A missing view or a view of the wrong type makes the library's lookup fail with an exception
     * naming the field, so the layout must contain all seven ids.
     */
    public EntityFragment_ViewBinding(EntityFragment target, View source) {
        target.mScrollView = Utils.castView(Utils.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'"), R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
        target.mGalleryContainer = Utils.castView(Utils.findRequiredView(source, R.id.gallery_container, "field 'mGalleryContainer'"), R.id.gallery_container, "field 'mGalleryContainer'", ViewGroup.class);
        target.mTitleLayout = Utils.castView(Utils.findRequiredView(source, R.id.title_layout, "field 'mTitleLayout'"), R.id.title_layout, "field 'mTitleLayout'", ViewGroup.class);
        target.mName = Utils.castView(Utils.findRequiredView(source, R.id.name, "field 'mName'"), R.id.name, "field 'mName'", TextView.class);
        target.mOtherName = Utils.castView(Utils.findRequiredView(source, R.id.other_name, "field 'mOtherName'"), R.id.other_name, "field 'mOtherName'", TextView.class);
        target.mDiscardedLayout = Utils.castView(Utils.findRequiredView(source, R.id.discarded_layout, "field 'mDiscardedLayout'"), R.id.discarded_layout, "field 'mDiscardedLayout'", ViewGroup.class);
        target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'", WebView.class);
    }

    /**
     * The fields set on the target are not cleared here.
     */
    @Override
    public void unbind() {
        // The binding keeps no reference to the target, so there is nothing to release.
    }
}
