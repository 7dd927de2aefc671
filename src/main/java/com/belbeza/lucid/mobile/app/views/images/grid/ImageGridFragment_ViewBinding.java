package com.belbeza.lucid.mobile.app.views.images.grid;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import e.b.c_2;

public class ImageGridFragment_ViewBinding implements Unbinder {
  public ImageGridFragment_ViewBinding(ImageGridFragment target, View source) {
    // Fills mRecyclerView, which z0 gives a GridLayoutManager and adapter right after binding.
    target.mRecyclerView = c_2.a(c_2.b(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }
}
