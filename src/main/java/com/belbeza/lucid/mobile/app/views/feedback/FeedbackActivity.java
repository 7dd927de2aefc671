package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.util.AppUtilsKt;

import d.b.c.a;
import d.b.c.k_2;
import d.l.b.m;

/**
 * Hosts FeedbackFragment in R.id.content_frame and passes it the app name derived from the package
 * name.
 */
public class FeedbackActivity extends k_2 {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.activity_feedback);
        ButterKnife.a(this, getWindow().getDecorView());

        d0(mToolbar);

        a actionBar = Z();
        if (actionBar != null) {
            actionBar.m(true);
            actionBar.s(true);
        }

        if (U().H(R.id.content_frame) == null) { // if first creation

            Bundle args = new Bundle();
            String appName = "other";
            String packageName = getApplicationContext().getPackageName();
            // Only text after the last dot is kept, dot included: "a.b.c" gives ".c". A name
            // without a dot, or with its only dot first, keeps "other".
            if (packageName.lastIndexOf('.') > 0) {
                appName = packageName.substring(packageName.lastIndexOf('.'));
            }
            // FeedbackFragment reads this same "_app_name" key.
            args.putString("_app_name", appName);

            m frag = new FeedbackFragment();
            frag.g1(args);

            AppUtilsKt.replaceFragment(U(), frag, R.id.content_frame);
        }
    }

}
