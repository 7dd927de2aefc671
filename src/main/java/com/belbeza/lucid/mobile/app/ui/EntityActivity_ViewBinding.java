/*
 * Fills EntityActivity's four bound fields by looking up each required view in source, casting the
 * toolbar and FAB to their types; unbind does nothing, so the fields keep their views.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class EntityActivity_ViewBinding implements Unbinder {
    /**
     * findRequiredView throws when an id is missing from source, naming the field in its message.
     */
    public EntityActivity_ViewBinding(EntityActivity target, View source) {
        target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearchToolbar = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar'");
        target.mFab = Utils.castView(Utils.findRequiredView(source, R.id.fab, "field 'mFab'"), R.id.fab, "field 'mFab'", FloatingActionButton.class);
        target.mFooterLayout = Utils.findRequiredView(source, R.id.footer_layout, "field 'mFooterLayout'");
    }

  @Override
  public void unbind() {
  }
}
