/*
 * Fills the result row holder's four view fields from its row view by id: the name text, the match
 * summary text, the thumbnail container and the image inside it. Each lookup is required and cast
 * to the field's type, so a row layout that is missing any of these ids, or that holds the wrong
 * kind of view under one, fails as soon as the holder is constructed.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SearchResultsAdapter$ResultItemViewHolder_ViewBinding implements Unbinder {
  public SearchResultsAdapter$ResultItemViewHolder_ViewBinding(
      SearchResultsAdapter.ResultItemViewHolder target, View source) {
    target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name, "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
    target.matchCount = Utils.castView(Utils.findRequiredView(source, R.id.match_count, "field 'matchCount'"), R.id.match_count, "field 'matchCount'", TextView.class);
    // The container is cast only to ViewGroup, so any layout class works there; the adapter shows
    // or hides it as a whole.
    target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout, "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
    target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
  }
}
