/*
 * Fills DownloadsActivity's three bound views from a source view. Each field is found by its id
 * and cast to the field's type, with the field's name used in any failure message.
 */
package com.belbeza.lucid.mobile.app.views.settings.downloads;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class DownloadsActivity_ViewBinding implements Unbinder {
  public DownloadsActivity_ViewBinding(DownloadsActivity target, View source) {
    // findRequiredView fails with an error naming the field if the layout lacks the id, rather
    // than leaving the field null.
    target.mContainer = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'mContainer'"),
        R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"),
        R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"),
        R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  /**
   * Leaves the three fields set, since it clears nothing.
   */
  @Override
  public void unbind() {
  }
}
