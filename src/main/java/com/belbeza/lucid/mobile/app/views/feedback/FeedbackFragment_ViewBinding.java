/*
 * Wires FeedbackFragment to its inflated layout. Each view is looked up by id with
 * findRequiredView, which throws when the id is absent, and castView, which throws when the view
 * is not the field's type. The submit button is looked up once and serves as both mSubmitButton
 * and the click source.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackFragment_ViewBinding implements Unbinder {
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    // Each input and its layout go into the fragment's fields, which readForm reads.
    target.mNameLayout = Utils.castView(Utils.findRequiredView(source, R.id.name_layout, "field 'mNameLayout'"), R.id.name_layout, "field 'mNameLayout'", TextInputLayout.class);
    target.mNameInput = Utils.castView(Utils.findRequiredView(source, R.id.name_input, "field 'mNameInput'"), R.id.name_input, "field 'mNameInput'", TextInputEditText.class);
    target.mEmailLayout = Utils.castView(Utils.findRequiredView(source, R.id.email_layout, "field 'mEmailLayout'"), R.id.email_layout, "field 'mEmailLayout'", TextInputLayout.class);
    target.mEmailInput = Utils.castView(Utils.findRequiredView(source, R.id.email_input, "field 'mEmailInput'"), R.id.email_input, "field 'mEmailInput'", TextInputEditText.class);
    target.mMessageLayout = Utils.castView(Utils.findRequiredView(source, R.id.message_layout, "field 'mMessageLayout'"), R.id.message_layout, "field 'mMessageLayout'", TextInputLayout.class);
    target.mMessageInput = Utils.castView(Utils.findRequiredView(source, R.id.message_input, "field 'mMessageInput'"), R.id.message_input, "field 'mMessageInput'", TextInputEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.submit_button, "field 'mSubmitButton' and method 'onViewClicked'");
    target.mSubmitButton = Utils.castView(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nothing is released here, so the fields keep their views after unbinding.
   */
  @Override
  public void unbind() {
  }
}
