package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.lib.core.mobile.shared.listener.ViewClickListener;
import app.ui.base2.BaseFragment;
import app.ui.base2.BaseView;
import app.feedback.FeedbackBase;
import app.feedback.form.FeedbackForm;
import app.util.AppUtilsKt;

public class FeedbackFragment extends BaseFragment implements BaseView, ViewClickListener {

    public FeedbackBase presenter;

    public String appName;

    @Override
    public void v0(Bundle b) {
        super.v0(b);

        presenter = new FeedbackBase();

        // Blank or missing "_app_name" falls back to "other", the same default FeedbackActivity
        // uses, so appName is never blank after this.
        Bundle args = h;
        appName = args.getString("_app_name");
        if (AppUtilsKt.isBlank(appName))
            appName = "other";
    }

    @Override
    public View z0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_form, container, false);
        ButterKnife.a(this, view);

        return view;
    }

    @Override
    @OnClick({ R.id.submit_button })
    public void onViewClicked(View view) {
        // Only R.id.submit_button is bound to this handler, so other ids fall through and do
        // nothing.
        switch (view.getId()) {
            case R.id.submit_button:
                l.a.a.d.a("submitClicked...");
                l.a.a.d.a("doSubmitFeedback: %s", new FeedbackForm());
                break;
        }
    }

}
