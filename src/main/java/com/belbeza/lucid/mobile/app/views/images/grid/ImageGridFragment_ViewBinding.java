/*
 * Binds image_grid_fragment's recycler_view into ImageGridFragment. findRequiredView and castView
 * throw if the id is absent or the view is not a RecyclerView, and unbind releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.images.grid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class ImageGridFragment_ViewBinding implements Unbinder {
  public ImageGridFragment_ViewBinding(ImageGridFragment target, View source) {
    // Fills mRecyclerView, which onCreateView gives a GridLayoutManager and adapter right after
    // binding.
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
