/*
 * Fills a HeaderViewHolder's single text field from the row's R.id.text_view child, failing with
 * an exception naming the field if that view is missing or is not a TextView; unbind releases
 * nothing.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class SettingsAdapter$HeaderViewHolder_ViewBinding implements Unbinder {

  public SettingsAdapter$HeaderViewHolder_ViewBinding(SettingsAdapter.HeaderViewHolder target,
      View source) {
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'textView'"), R.id.text_view, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    // nothing to release
  }
}
