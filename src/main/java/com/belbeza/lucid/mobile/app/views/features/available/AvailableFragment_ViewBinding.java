/*
 * Fills AvailableFragment's filter view and recycler view. Each one is looked up by id in the
 * given root view, cast to its field's type and assigned, and ButterKnife's helpers throw if the
 * view is missing or has another type. unbind leaves both fields set.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class AvailableFragment_ViewBinding implements Unbinder {
  public AvailableFragment_ViewBinding(AvailableFragment target, View source) {
    target.mFilterView = Utils.castView(Utils.findRequiredView(source, R.id.filter_view, "field 'mFilterView'"), R.id.filter_view, "field 'mFilterView'", ViewGroup.class);
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
