/*
 * Looks up each view of an entity row by id and assigns it to the matching EntityViewHolder field.
 * ButterKnife.bind in the holder's constructor runs this constructor.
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
 * Binds the entity row views. Only the icon is optional.
 */
public class EntitiesListAdapter$EntityViewHolder_ViewBinding implements Unbinder {
        
    /**
     * source is the inflated row view. The target's fields are written directly, so they must stay
     * visible to this class.
     */
    public EntitiesListAdapter$EntityViewHolder_ViewBinding(
            final EntitiesListAdapter.EntityViewHolder target, 
            View source) {
        
        // findRequiredView throws if the row layout lacks this id, and castView throws if the view
        // is not of the stated class. A layout missing any required view therefore fails as soon
        // as the holder is created.
        target.imageLayout = Utils.castView(Utils.findRequiredView(source, R.id.image_layout,
            "field 'imageLayout'"), R.id.image_layout, "field 'imageLayout'", ViewGroup.class);
        target.imageView = Utils.castView(Utils.findRequiredView(source, R.id.image_view,
            "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
        // Found with findViewById, unlike the others, so layouts without this icon leave it null.
        target.icon = Utils.castView(source.findViewById(R.id.icon),
            R.id.icon, "field 'icon'", ImageView.class);
        // text_layout is looked up like the required views but is not stored on the holder.
        ViewGroup textLayout = Utils.castView(Utils.findRequiredView(source, R.id.text_layout,
            "field 'textLayout'"), R.id.text_layout, "field 'textLayout'", ViewGroup.class);
        target.itemName = Utils.castView(Utils.findRequiredView(source, R.id.item_name,
            "field 'itemName'"), R.id.item_name, "field 'itemName'", TextView.class);
        target.otherName = Utils.castView(Utils.findRequiredView(source, R.id.other_name,
            "field 'otherName'"), R.id.other_name, "field 'otherName'", TextView.class);
    }

  @Override
  public void unbind() {
  }
}
