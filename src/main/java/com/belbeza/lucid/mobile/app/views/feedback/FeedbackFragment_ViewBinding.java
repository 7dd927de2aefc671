package com.belbeza.lucid.mobile.app.views.feedback;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belbeza.mobile.ricedoctor_oriya.R;

import e.b.b;
import e.b.c_2;

public class FeedbackFragment_ViewBinding implements Unbinder {
  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    // These lookups are not stored, because FeedbackFragment declares no fields for the name,
    // email and message views. Only the ids in fragment_feedback_form tie them together.
    c_2.a(c_2.b(source, R.id.name_layout, "field 'mNameLayout'"), R.id.name_layout, "field 'mNameLayout'", TextInputLayout.class);
    c_2.a(c_2.b(source, R.id.name_input, "field 'mNameInput'"), R.id.name_input, "field 'mNameInput'", TextInputEditText.class);
    c_2.a(c_2.b(source, R.id.email_layout, "field 'mEmailLayout'"), R.id.email_layout, "field 'mEmailLayout'", TextInputLayout.class);
    c_2.a(c_2.b(source, R.id.email_input, "field 'mEmailInput'"), R.id.email_input, "field 'mEmailInput'", TextInputEditText.class);
    c_2.a(c_2.b(source, R.id.message_layout, "field 'mMessageLayout'"), R.id.message_layout, "field 'mMessageLayout'", TextInputLayout.class);
    c_2.a(c_2.b(source, R.id.message_input, "field 'mMessageInput'"), R.id.message_input, "field 'mMessageInput'", TextInputEditText.class);
    View view;
    view = c_2.b(source, R.id.submit_button, "field 'mSubmitButton' and method 'onViewClicked'");
    c_2.a(view, R.id.submit_button, "field 'mSubmitButton'", Button.class);
    // Routes submit button clicks to onViewClicked, whose switch acts only on R.id.submit_button,
    // so the two ids must stay identical.
    view.setOnClickListener(new b() {
      @Override
      public void a(View v) {
        target.onViewClicked(v);
      }
    });
  }
}
