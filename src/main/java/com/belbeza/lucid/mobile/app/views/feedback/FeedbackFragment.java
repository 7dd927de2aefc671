/*
 * Lets the user send feedback. readForm validates the name, email and message inputs, and a valid
 * form goes to FeedbackPresenter with the URL from the feedback_url string. While the request runs
 * the submit button is disabled; the callback re-enables it, shows a toast and, on success,
 * finishes the host activity. The presenter is created and attached in onCreate and detached in
 * onDestroy, and appName comes from the "_app_name" argument.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.ui.listeners.ViewClickListener;
import app.ui.mvp.BaseFragment;
import app.ui.mvp.BaseView;
import app.feedback.FeedbackPresenter;
import app.feedback.form.FeedbackForm;
import app.util.AppUtils;

import timber.log.Timber;

public class FeedbackFragment extends BaseFragment implements BaseView, ViewClickListener {

    public FeedbackPresenter presenter;

    public String appName;

    @BindView(R.id.name_layout)
    public TextInputLayout mNameLayout;
    @BindView(R.id.name_input)
    public TextInputEditText mNameInput;
    @BindView(R.id.email_layout)
    public TextInputLayout mEmailLayout;
    @BindView(R.id.email_input)
    public TextInputEditText mEmailInput;
    @BindView(R.id.message_layout)
    public TextInputLayout mMessageLayout;
    @BindView(R.id.message_input)
    public TextInputEditText mMessageInput;
    @BindView(R.id.submit_button)
    public Button mSubmitButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        presenter = new FeedbackPresenter();
        presenter.attach(this);

        Bundle args = getArguments();
        // Reads the argument FeedbackActivity supplies; a null or blank value falls back to
        // "other" on the next line.
        appName = args.getString("_app_name");
        if (AppUtils.isBlank(appName))
            appName = "other";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_form, container, false);
        // Binding here fills the inputs and the button before readForm or setLoading can use them.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroy() {
        presenter.detach();
        super.onDestroy();
    }

    @Override
    @OnClick({ R.id.submit_button })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.submit_button:
                Timber.d("submitClicked...");
                FeedbackForm form = readForm();
                if (form == null) {
                    return;
                }
                Timber.d("doSubmitFeedback: %s", form);
                // Disabling the button blocks a second submit while the request is pending; the
                // callback below re-enables it on both outcomes.
                setLoading(true);
                presenter.submitFeedback(getString(R.string.feedback_url), form, sent -> {
                    setLoading(false);
                    if (sent) {
                        showMessage(getString(R.string.feedback_sent));
                        // getActivity is null if the fragment has been detached by the time the
                        // callback runs.
                        if (getActivity() != null) getActivity().finish();
                    } else {
                        showMessage(getString(R.string.feedback_send_error));
                    }
                });
                break;
        }
    }

    /**
     * The inputs as a form, or null when one is missing or the email is not an address (the
     * errors are shown on the fields).
     */
    public FeedbackForm readForm() {
        String name = text(mNameInput);
        String email = text(mEmailInput);
        String message = text(mMessageInput);
        // Each error is set or cleared on every call, so a field fixed since the last attempt
        // loses its error. All three fields are checked before returning, so every problem shows
        // at once.
        mNameLayout.setError(AppUtils.isBlank(name) ? getString(R.string.feedback_name_invalid) : null);
        // The trimmed email must match Patterns.EMAIL_ADDRESS as a whole; an empty input fails, so
        // no separate blank check is needed.
        mEmailLayout.setError(!Patterns.EMAIL_ADDRESS.matcher(email).matches() ? getString(R.string.feedback_email_invalid) : null);
        mMessageLayout.setError(AppUtils.isBlank(message) ? getString(R.string.feedback_message_invalid) : null);
        if (mNameLayout.getError() != null || mEmailLayout.getError() != null || mMessageLayout.getError() != null) {
            return null;
        }
        return new FeedbackForm(name, email, appName, message);
    }

    /**
     * A null Editable becomes "", so callers never get null, and surrounding whitespace is dropped
     * before validation and submission.
     */
    public static String text(TextInputEditText input) {
        return input.getText() == null ? "" : input.getText().toString().trim();
    }

    @Override
    public void setLoading(boolean loading) {
        // The null check covers calls made before the view is bound.
        if (mSubmitButton != null) mSubmitButton.setEnabled(!loading);
    }

    @Override
    public void showMessage(String message) {
        if (getContext() != null) Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

}
