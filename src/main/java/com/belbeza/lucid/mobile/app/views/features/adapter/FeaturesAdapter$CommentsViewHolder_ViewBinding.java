/*
 * Wires the comments row holder to its inflated layout: the constructor resolves one view by id
 * and stores it on the holder.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

/**
 * Looks up the comments text view by id; a layout without R.id.text_view fails when the holder is
 * created.
 */
public class FeaturesAdapter$CommentsViewHolder_ViewBinding implements Unbinder {
  /**
   * ButterKnife.bind in the holder's constructor finds this class by the holder's binary name plus
   * _ViewBinding, so the class name must keep that form.
   */
  public FeaturesAdapter$CommentsViewHolder_ViewBinding(FeaturesAdapter.CommentsViewHolder target,
      View source) {
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    // fields are left bound
  }
}
