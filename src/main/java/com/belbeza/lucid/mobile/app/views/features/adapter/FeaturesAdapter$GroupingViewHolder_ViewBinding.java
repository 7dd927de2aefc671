/*
 * Fills the grouping row holder's views from its inflated row when the holder is built.
 * FeaturesAdapter later attaches separate listeners to imageLayout and rightArrow, and sets text
 * and thumbnails through these fields.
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
 * Binds the grouping row's four views. Each id must exist in the inflated layout with a matching
 * view class, or holder creation fails; unlike feature rows there is no text icon.
 */
public class FeaturesAdapter$GroupingViewHolder_ViewBinding implements Unbinder {
  /**
   * Runs from ButterKnife.bind, which finds this class by the holder's binary name with
   * _ViewBinding appended, so renaming either one breaks the lookup.
   */
  public FeaturesAdapter$GroupingViewHolder_ViewBinding(FeaturesAdapter.GroupingViewHolder target,
      View source) {
    target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
    target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    target.rightArrow = Utils.castView(Utils.findRequiredView(source, R.id.right_arrow, "field 'rightArrow'"), R.id.right_arrow, "field 'rightArrow'", ImageView.class);
  }

  @Override
  public void unbind() {
    // fields are left bound
  }
}
