/*
 * Finds the required toolbar view in the given root and stores it, cast to Toolbar, in
 * AvailableActivity.mToolbar; a missing view or one of another type makes the lookup fail.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class AvailableActivity_ViewBinding
    implements Unbinder {

  public AvailableActivity_ViewBinding(final AvailableActivity target, View view) {

    target.mToolbar = Utils.castView(Utils.findRequiredView(view, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
  }
  /**
   * Does nothing, so the field keeps its view after unbinding.
   */
  @Override
  public void unbind() {
  }
}
