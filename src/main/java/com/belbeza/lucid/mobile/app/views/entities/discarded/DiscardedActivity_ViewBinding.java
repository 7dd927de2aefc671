/*
 * Binds the R.id.toolbar view of the given source into DiscardedActivity.mToolbar through
 * ButterKnife helpers that fail when the view is absent or is not a Toolbar; unbind releases
 * nothing.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class DiscardedActivity_ViewBinding implements Unbinder {
  public DiscardedActivity_ViewBinding(DiscardedActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
      }

  @Override
  public void unbind() {
  }
}
