/*
 * Fills the state row holder's five views when the holder is built. The adapter then sets name,
 * thumbnail and check mark through them and attaches click listeners to imageLayout and checkBox.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

/**
 * Binds the five state row views. Lookups are required and type-checked, so the state layout must
 * keep all these ids with the expected view classes, or creating the holder fails.
 */
public class FeaturesAdapter$StateViewHolder_ViewBinding implements Unbinder {
  /**
   * ButterKnife.bind finds this class by the holder's binary name plus _ViewBinding, so the class
   * name must keep that form.
   */
  public FeaturesAdapter$StateViewHolder_ViewBinding(FeaturesAdapter.StateViewHolder target,
      View source) {
    target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
    // image_view and text_icon are both ImageViews, so the type check cannot catch the two ids
    // being swapped in the layout.
    target.textIcon = Utils.castView(Utils.findRequiredView(source, R.id.text_icon, "field 'textIcon'"), R.id.text_icon, "field 'textIcon'", ImageView.class);
    target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    target.checkBox = Utils.castView(Utils.findRequiredView(source, R.id.check_box, "field 'checkBox'"), R.id.check_box, "field 'checkBox'", ImageView.class);
  }

  @Override
  public void unbind() {
    // fields are left bound
  }
}
