/*
 * Binds the R.id.recycler_view view of the given source into DiscardedFragment.mRecyclerView
 * through ButterKnife helpers that fail when the view is absent or is not a RecyclerView; unbind
 * releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class DiscardedFragment_ViewBinding implements Unbinder {
  public DiscardedFragment_ViewBinding(DiscardedFragment target, View source) {
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
      }

  @Override
  public void unbind() {
  }
}
