/*
 * Hosts the discarded-entities list screen: it inflates its layout, binds the toolbar, shows a
 * close icon as the up button, and titles the screen from the "_title" extra or a default string.
 * A DiscardedFragment is added to the container only when none is found there, so a re-created
 * activity keeps the restored fragment instead of stacking a second one. A result for request 3001
 * that is RESULT_OK and carries "_Action" is handed on unchanged to this activity's own caller
 * before it finishes. Up navigation behaves like back.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.mvp.BaseActivity;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;
import androidx.appcompat.app.ActionBar;

public class DiscardedActivity extends BaseActivity {
  @BindView(R.id.toolbar) public Toolbar mToolbar;
  public String mTitle;

  @Override public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    setContentView(R.layout.activity_discarded);
    ButterKnife.bind(this, getWindow().getDecorView());

    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeButtonEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }

    DiscardedFragment frag = (DiscardedFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    if (frag == null) {
      frag = new DiscardedFragment();
      AppUtils.addFragment(getSupportFragmentManager(), frag, R.id.fragment_container);
    }
    Intent intent = getIntent();
    mTitle = intent.getStringExtra("_title");
    // A missing or blank extra falls back to the discarded string.
    if (AppUtils.isBlank(mTitle)) mTitle = getString(R.string.discarded);
    setTitle(mTitle);
  }

  /**
   * An entity page opened from the list ends with a "startKey:" action (a sub-key link): it goes
   * on to MainActivity, which started this list for result 3001 and applies it.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 3001 && resultCode == RESULT_OK && data != null && data.hasExtra("_Action")) {
      setResult(RESULT_OK, data);
      finish();
    }
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }
}
