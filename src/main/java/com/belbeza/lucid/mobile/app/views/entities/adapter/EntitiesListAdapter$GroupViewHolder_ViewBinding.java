/*
 * Looks up the four views of a group row and assigns them to the GroupViewHolder fields when the
 * holder's constructor calls ButterKnife.bind.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

/**
 * Binds the group row views. Unlike entity rows, no icon or text_layout is looked up.
 */
public class EntitiesListAdapter$GroupViewHolder_ViewBinding implements Unbinder {
        
    public EntitiesListAdapter$GroupViewHolder_ViewBinding(
            final EntitiesListAdapter.GroupViewHolder target, 
            View source) {
        
        // Every lookup here is required. A group layout that lacks image_layout, image_view,
        // item_name or other_name, or that holds a view of another class under those ids, throws
        // when the holder is built.
        target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout,
            "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
        target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view,
            "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
        target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name,
            "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
        target.otherName = Utils.castView(Utils.findRequiredView(source, R.id.other_name,
            "field 'otherName'"), R.id.other_name, "field 'otherName'", TextView.class);
    }

  @Override
  public void unbind() {
  }
}
