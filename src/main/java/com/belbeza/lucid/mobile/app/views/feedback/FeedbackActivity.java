/*
 * Hosts the feedback form. It makes the layout's toolbar the action bar with an up button. Only on
 * first creation, it adds FeedbackFragment to content_frame with an "_app_name" argument taken
 * from the app's package name.
 */
package com.belbeza.lucid.mobile.app.views.feedback;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.util.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class FeedbackActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    public Toolbar mToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this, getWindow().getDecorView());

        setSupportActionBar(mToolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // After a configuration change the fragment manager restores the fragment by itself, so
        // adding it again here would stack a second form on top of the first.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) { // if first creation

            Bundle args = new Bundle();
            String appName = "other";
            String packageName = getApplicationContext().getPackageName();
            // With no dot, or a dot only at index 0, the name stays "other". Otherwise the
            // substring keeps the dot, so "com.example.notes" gives ".notes".
            if (packageName.lastIndexOf('.') > 0) {
                appName = packageName.substring(packageName.lastIndexOf('.'));
            }
            args.putString("_app_name", appName);

            Fragment frag = new FeedbackFragment();
            frag.setArguments(args);

            AppUtils.addFragment(getSupportFragmentManager(), frag, R.id.content_frame);
        }
    }

}
