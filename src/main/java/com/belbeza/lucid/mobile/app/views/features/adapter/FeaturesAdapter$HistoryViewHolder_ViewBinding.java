/*
 * Fills the history row holder's views from its inflated row when the holder is built. The adapter
 * puts the back label in itemName and shows or hides commentsLayout for each feature.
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
 * Binds the history row's name, back arrow and comments views. All four ids are required,
 * including the comments ones, even though binding hides the comments layout when there are none.
 */
public class FeaturesAdapter$HistoryViewHolder_ViewBinding implements Unbinder {
  public FeaturesAdapter$HistoryViewHolder_ViewBinding(FeaturesAdapter.HistoryViewHolder target,
      View source) {
    // The quoted names only label the failure message; the lookups go by the R.id constants.
    target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    // leftArrow receives the HistoryClickListener in FeaturesAdapter.onCreateViewHolder right
    // after this constructor runs, so it must resolve here.
    target.leftArrow = Utils.castView(Utils.findRequiredView(source, R.id.left_arrow, "field 'leftArrow'"), R.id.left_arrow, "field 'leftArrow'", ImageView.class);
    target.commentsLayout = Utils.castView(Utils.findRequiredView(source, R.id.comments_layout, "field 'commentsLayout'"), R.id.comments_layout, "field 'commentsLayout'", ViewGroup.class);
    target.commentsText = Utils.castView(Utils.findRequiredView(source, R.id.comments_text, "field 'commentsText'"), R.id.comments_text, "field 'commentsText'", TextView.class);
  }

  @Override
  public void unbind() {
    // fields are left bound
  }
}
