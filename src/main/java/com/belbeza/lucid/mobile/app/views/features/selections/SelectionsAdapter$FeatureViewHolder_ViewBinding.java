/*
 * Looks up the required item layout view by id in the given row view and casts it to ViewGroup.
 * The result stays in a local variable, no field of the target is assigned, and unbind does
 * nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SelectionsAdapter$FeatureViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$FeatureViewHolder_ViewBinding(SelectionsAdapter$FeatureViewHolder target, View source) {
    ViewGroup itemLayout = Utils.castView(Utils.findRequiredView(source, R.id.item_layout, "field 'itemLayout'"), R.id.item_layout, "field 'itemLayout'", ViewGroup.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
