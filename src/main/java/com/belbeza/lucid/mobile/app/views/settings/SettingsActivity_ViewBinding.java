/*
 * Fills SettingsActivity's toolbar and recycler view fields by looking up required views by id in
 * the source view and casting them to the field types. A container view is also looked up and cast
 * but kept only in a local. A missing or wrongly typed view fails with an exception naming the
 * field. Unbinding releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SettingsActivity_ViewBinding implements Unbinder {

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    // the container is required but not kept on the activity
    ViewGroup group = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'mContainer'"), R.id.container, "field 'mContainer'", ViewGroup.class);
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.castView(Utils.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'"), R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
