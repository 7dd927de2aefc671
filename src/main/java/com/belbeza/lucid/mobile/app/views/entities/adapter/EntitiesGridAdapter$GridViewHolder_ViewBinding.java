/*
 * Binds a grid cell's image container and image view into a GridViewHolder; findRequiredView
 * throws if either id is missing from the item layout, and unbind clears nothing.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class EntitiesGridAdapter$GridViewHolder_ViewBinding implements Unbinder {
        
    public EntitiesGridAdapter$GridViewHolder_ViewBinding(
            EntitiesGridAdapter.GridViewHolder target, 
            View source) {
        
        target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout,
            "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
        target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view,
            "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
    }

  @Override
  public void unbind() {
  }
}
