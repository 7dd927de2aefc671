/*
 * Fills the feature row holder's five view fields from its inflated row, once, when the holder is
 * built. FeaturesAdapter then reads those fields on every bind and attaches a click listener to
 * the image area.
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
 * Binds the five feature row views by id. Every lookup is required and type-checked, so a missing
 * id or a view of the wrong class fails when the holder is created rather than during binding.
 */
public class FeaturesAdapter$FeatureViewHolder_ViewBinding implements Unbinder {
  /**
   * The quoted field names only label the failure message; the lookup itself goes by the R.id
   * constant.
   */
  public FeaturesAdapter$FeatureViewHolder_ViewBinding(FeaturesAdapter.FeatureViewHolder target,
      View source) {
    target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    // text_icon and image_view are both ImageViews, so swapping their ids in the layout would pass
    // the type check and bind the wrong views.
    target.textIcon = Utils.castView(Utils.findRequiredView(source, R.id.text_icon, "field 'textIcon'"), R.id.text_icon, "field 'textIcon'", ImageView.class);
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.castView(Utils.findRequiredView(source, R.id.right_arrow, "field 'rightArrow'"), R.id.right_arrow, "field 'rightArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // fields are left bound
  }
}
