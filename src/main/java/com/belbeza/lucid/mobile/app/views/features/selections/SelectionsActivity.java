/*
 * Hosts the selections fragment in the fragment container below a toolbar whose home button shows
 * a close icon and acts as back. The title comes from the "_title" extra, or from the selections
 * title string when that extra is blank.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.ui.mvp.BaseActivity;
import app.util.AppUtils;

public class SelectionsActivity extends BaseActivity {

  @BindView(R.id.toolbar)
  public Toolbar mToolbar;

  public String title;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_selections);

    // Binding against the decor view sets mToolbar before setSupportActionBar needs it.
    ButterKnife.bind(this, getWindow().getDecorView());

    setSupportActionBar(mToolbar);
    ActionBar ab = getSupportActionBar();
    if (null != ab) {
      ab.setDisplayHomeAsUpEnabled(true);
      ab.setHomeButtonEnabled(true);
      ab.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
    }

    SelectionsFragment fragment =
        (SelectionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    // After recreation the fragment manager still holds the fragment, so it is added only when the
    // container is empty and no second copy is stacked.
    if (null == fragment) {
      fragment = new SelectionsFragment();
      AppUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
    }

    this.title = getIntent().getStringExtra("_title");
    if (AppUtils.isBlank(title)) {
      title = getString(R.string.title_selections);
    }
    setTitle(title);
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }
}
