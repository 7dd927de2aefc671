/*
 * Fills the five view fields of EntityPagerActivity by finding each required view by id under the
 * source view and casting it to the field's type; mFooterLayout is stored as a plain View.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class EntityPagerActivity_ViewBinding implements Unbinder {
  /**
   * findRequiredView fails with the quoted field name when the layout lacks an id, so a missing
   * view surfaces at bind time.
   */
  public EntityPagerActivity_ViewBinding(EntityPagerActivity target, View source) {
    target.mToolbar = Utils.castView(Utils.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mFab = Utils.castView(Utils.findRequiredView(source, R.id.fab, "field 'mFab'"), R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mFooterLayout = Utils.findRequiredView(source, R.id.footer_layout, "field 'mFooterLayout'");
    target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mCardView = Utils.castView(Utils.findRequiredView(source, R.id.card_view, "field 'mCardView'"), R.id.card_view, "field 'mCardView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
  }
}
