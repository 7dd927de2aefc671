package com.belbeza.lucid.mobile.app.ui;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.ricedoctor_oriya.R;

import e.b.c_2;

public class EntityActivity_ViewBinding implements Unbinder {
    /**
     * Looks up each bound view in source. The toolbar and the FAB are also checked against their
     * expected classes before assignment.
     */
    public EntityActivity_ViewBinding(EntityActivity target, View source) {
        target.mToolbar = c_2.a(c_2.b(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mSearchToolbar = c_2.b(source, R.id.search_toolbar, "field 'mSearchToolbar'");
        target.mFab = c_2.a(c_2.b(source, R.id.fab, "field 'mFab'"), R.id.fab, "field 'mFab'", FloatingActionButton.class);
        target.mFooterLayout = c_2.b(source, R.id.footer_layout, "field 'mFooterLayout'");
    }
}
