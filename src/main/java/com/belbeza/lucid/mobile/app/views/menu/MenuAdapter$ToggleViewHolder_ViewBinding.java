package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

/**
 * Finds a toggle row's title, subtitle and switch by id and stores them in the holder, so binding
 * can set the text and checked state without further lookups.
 */
public class MenuAdapter$ToggleViewHolder_ViewBinding implements Unbinder {
    public MenuAdapter$ToggleViewHolder_ViewBinding(MenuAdapter.ToggleViewHolder target, View view) {
        target.textView1 = Utils.castView(Utils.findRequiredView(view, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
        target.textView2 = Utils.castView(Utils.findRequiredView(view, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
        // The switch must be a SwitchCompat, the type ToggleViewHolder declares; any other widget
        // under R.id.toggle makes castView throw.
        target.toggle = Utils.castView(Utils.findRequiredView(view, R.id.toggle, "field 'toggle'"), R.id.toggle, "field 'toggle'", SwitchCompat.class);
    }

    @Override
    public void unbind() {
    }
}
