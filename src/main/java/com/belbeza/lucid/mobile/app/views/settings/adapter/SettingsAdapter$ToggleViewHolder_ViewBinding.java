/*
 * Fills a ToggleViewHolder's container, two text views and switch from the row view by id, each
 * with a required lookup and a cast that fail with an exception naming the field. The switch must
 * be a SwitchCompat, because the adapter sets its checked state and click listener. Unbinding
 * releases nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SettingsAdapter$ToggleViewHolder_ViewBinding implements Unbinder {

  public SettingsAdapter$ToggleViewHolder_ViewBinding(SettingsAdapter.ToggleViewHolder target,
      View source) {
    target.container = Utils.castView(Utils.findRequiredView(source, R.id.container, "field 'container'"), R.id.container, "field 'container'", ViewGroup.class);
    target.textView1 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_1, "field 'textView1'"), R.id.text_view_1, "field 'textView1'", TextView.class);
    target.textView2 = Utils.castView(Utils.findRequiredView(source, R.id.text_view_2, "field 'textView2'"), R.id.text_view_2, "field 'textView2'", TextView.class);
    target.toggle = Utils.castView(Utils.findRequiredView(source, R.id.toggle, "field 'toggle'"), R.id.toggle, "field 'toggle'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
