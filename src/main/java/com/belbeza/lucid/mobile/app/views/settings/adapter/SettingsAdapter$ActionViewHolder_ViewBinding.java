/*
 * Fills an ActionViewHolder's container and two text fields from the row view. Each is found by id
 * with a required lookup and then cast to its field type, and a missing view fails with an
 * exception naming the field. ButterKnife.bind in the holder's constructor finds this class by
 * name and runs it. unbind releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SettingsAdapter$ActionViewHolder_ViewBinding implements Unbinder {

  public SettingsAdapter$ActionViewHolder_ViewBinding(SettingsAdapter.ActionViewHolder target,
      View source) {
    target.container = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'", ViewGroup.class);
    target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
