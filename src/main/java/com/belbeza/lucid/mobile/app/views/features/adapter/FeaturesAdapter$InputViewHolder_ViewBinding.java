/*
 * Fills the numeric input row holder's two views when the holder is built. The adapter later puts
 * value text in numericInput and a check mark image in checkBox.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

/**
 * Binds the numeric input text and check box; both ids must exist in the inflated layout, or
 * creating the holder fails.
 */
public class FeaturesAdapter$InputViewHolder_ViewBinding implements Unbinder {
  public FeaturesAdapter$InputViewHolder_ViewBinding(FeaturesAdapter.InputViewHolder target,
      View source) {
    target.numericInput = Utils.castView(Utils.findRequiredView(source, R.id.numeric_input, "field 'numericInput'"), R.id.numeric_input, "field 'numericInput'", TextView.class);
    // check_box must be an ImageView here, because the adapter sets its image resource rather than
    // a checked state.
    target.checkBox = Utils.castView(Utils.findRequiredView(source, R.id.check_box, "field 'checkBox'"), R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  public void unbind() {
    // fields are left bound
  }
}
