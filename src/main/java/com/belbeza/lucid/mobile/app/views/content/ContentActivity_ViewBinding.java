/*
 * Binds ContentActivity's toolbar field. The constructor finds the view with R.id.toolbar under
 * source and casts it to Toolbar; a missing view fails with a message naming mToolbar. unbind does
 * nothing, so the field keeps its reference.
 */
package com.belbeza.lucid.mobile.app.views.content;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class ContentActivity_ViewBinding implements Unbinder {


    public ContentActivity_ViewBinding(ContentActivity target, View source) {
        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar,
                "field 'mToolbar'", Toolbar.class);
    }


    @Override
    public void unbind() {
    }
}
