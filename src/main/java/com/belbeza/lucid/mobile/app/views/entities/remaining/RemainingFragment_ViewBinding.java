/*
 * Finds the three required views by id in the inflated layout, casts each to its declared type and
 * stores it in the matching public field of RemainingFragment. ButterKnife.bind in onCreateView
 * creates it, which is why those fields must be public and are usable only after that call.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class RemainingFragment_ViewBinding implements Unbinder {
  /**
   * A missing or wrongly typed view makes the lookup fail with an error naming the field, so
   * layout ids and field types must match.
   */
  public RemainingFragment_ViewBinding(RemainingFragment target, View source) {
    target.mFilterView = Utils.castView(Utils.findRequiredView(source, R.id.filter_view, "field 'mFilterView'"), R.id.filter_view, "field 'mFilterView'", ViewGroup.class);
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mButtonToolbar = Utils.castView(Utils.findRequiredView(source, R.id.button_toolbar, "field 'mButtonToolbar'"), R.id.button_toolbar, "field 'mButtonToolbar'", ViewGroup.class);
  }

  @Override
  public void unbind() {
  }
}
