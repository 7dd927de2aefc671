package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

/**
 * Finds the single Button of a button row by id and stores it in the holder, so binding can set
 * its text, tag and click listener. A missing or wrongly typed view throws.
 */
public class MenuAdapter$ButtonViewHolder_ViewBinding implements Unbinder {
    public MenuAdapter$ButtonViewHolder_ViewBinding(MenuAdapter.ButtonViewHolder target, View view) {
        target.button = Utils.castView(Utils.findRequiredView(view, R.id.button, "field 'button'"), R.id.button, "field 'button'", Button.class);
    }

    @Override
    public void unbind() {
    }
}
