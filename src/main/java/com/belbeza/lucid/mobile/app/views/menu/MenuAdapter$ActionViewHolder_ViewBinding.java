/*
 * Looks up the title, subtitle and icon views of an action row by id and stores them in the
 * holder's fields, so onBindViewHolder can fill them without searching the layout again.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class MenuAdapter$ActionViewHolder_ViewBinding implements Unbinder {
    public MenuAdapter$ActionViewHolder_ViewBinding(MenuAdapter.ActionViewHolder target, View view) {
        // Each lookup passes the field name, so a failure message names the binding that broke.
        // text_view_2 and image_view must exist in the layout even for rows that later hide them.
        target.textView1 = Utils.castView(Utils.findRequiredView(view, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
        target.textView2 = Utils.castView(Utils.findRequiredView(view, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
        target.imageView = Utils.castView(Utils.findRequiredView(view, R.id.image_view, "field 'imageView'"), R.id.image_view, "field 'imageView'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
