/*
 * Finds the fragment's RecyclerView in its inflated layout and stores it in recyclerView. It fails
 * with an exception if the id is missing or names another type of view.
 */
package com.belbeza.lucid.mobile.app.views.menu;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class MenuFragment_ViewBinding implements Unbinder {
    public MenuFragment_ViewBinding(MenuFragment target, View view) {
        target.recyclerView = Utils.castView(Utils.findRequiredView(view, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Nothing is released here, so the fragment keeps its list reference.
     */
    @Override
    public void unbind() {
    }
}
