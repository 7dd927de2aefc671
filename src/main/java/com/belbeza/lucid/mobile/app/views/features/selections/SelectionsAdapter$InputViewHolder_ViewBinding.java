/*
 * Looks up the required numeric input view by id in the given row and casts it to TextView. The
 * view stays in a local variable, no target field is assigned, and unbind does nothing.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SelectionsAdapter$InputViewHolder_ViewBinding implements Unbinder {
  public SelectionsAdapter$InputViewHolder_ViewBinding(SelectionsAdapter$InputViewHolder target, View source) {
    TextView numericInput = Utils.castView(Utils.findRequiredView(source, R.id.numeric_input, "field 'numericInput'"), R.id.numeric_input, "field 'numericInput'", TextView.class);
    throw null;
  }

  @Override
  public void unbind() {
  }
}
