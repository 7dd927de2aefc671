/*
 * Finds the toolbar by id in the given root view, casts it and stores it in mToolbar;
 * ButterKnife's helpers throw if it is missing or mistyped. unbind does nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SelectionsActivity_ViewBinding implements Unbinder {
  public SelectionsActivity_ViewBinding(SelectionsActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
  }
}
