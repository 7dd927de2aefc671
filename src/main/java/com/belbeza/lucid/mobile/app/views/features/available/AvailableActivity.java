/*
 * Hosts AvailableFragment under a toolbar whose close button acts like Back.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.util.AppUtils;
import app.ui.mvp.BaseActivity;

public class AvailableActivity
    extends BaseActivity {

  // FIELDS

  @BindView(R.id.toolbar)
  public Toolbar mToolbar;

  public String title;

  // LIFECYCLE

  @Override
  public void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_available);
    ButterKnife.bind(this, getWindow().getDecorView());
    setSupportActionBar(mToolbar);

// Get the ActionBar here to configure the way it behaves.
    final ActionBar ab = getSupportActionBar();
    if (ab != null) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
      ab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }

    // After recreation the fragment manager restores the fragment itself, so a new one is added
    // only when the container is empty; otherwise two would stack.
    final AvailableFragment availableFragment = (AvailableFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (availableFragment == null) {
      // Show the fragment in the 'fragment_container' FrameLayout
      AppUtils.addFragment(getSupportFragmentManager(), new AvailableFragment(), R.id.fragment_container);
    }

    title = getIntent().getStringExtra("_title");
    // A missing or blank "_title" extra falls back to the title_features string.
    title = AppUtils.isBlank(title) ? getString(R.string.title_features) : title;
    setTitle(title);
  }

  @Override
  public boolean onSupportNavigateUp() {

    // Up pops back to whatever started this screen rather than a declared parent; returning true
    // marks it handled.
    onBackPressed();
    return true;
  }
}
