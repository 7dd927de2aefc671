/*
 * Declares a view holder whose only constructor passes a null item view to
 * RecyclerView.ViewHolder.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import androidx.recyclerview.widget.RecyclerView;

public class SelectionsAdapter$FeatureViewHolder extends RecyclerView.ViewHolder {

  protected SelectionsAdapter$FeatureViewHolder() {
    super(null);
  }
}
