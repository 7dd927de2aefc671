/*
 * Finds the recycler view by id in the given root, casts it to RecyclerView and stores it in
 * mRecyclerView; ButterKnife's helpers throw if it is missing or of another type. unbind does
 * nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SelectionsFragment_ViewBinding implements Unbinder {
  public SelectionsFragment_ViewBinding(SelectionsFragment target, View source) {
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
