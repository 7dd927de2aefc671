/*
 * Looks up the required item name view by id in the given row and casts it to TextView. The view
 * is kept only in a local variable, no target field is set, and unbind does nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SelectionsAdapter$StateViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$StateViewHolder_ViewBinding(SelectionsAdapter$StateViewHolder target, View source) {
    TextView itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
