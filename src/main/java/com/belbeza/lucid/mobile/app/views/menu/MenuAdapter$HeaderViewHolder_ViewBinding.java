package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

/**
 * Finds the header row's TextView by id and stores it in the holder for onBindViewHolder to fill
 * with the item's text. It throws if the view is absent or not a TextView.
 */
public class MenuAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
    public MenuAdapter$HeaderViewHolder_ViewBinding(MenuAdapter.HeaderViewHolder target, View view) {
        target.textView = Utils.castView(Utils.findRequiredView(view, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
