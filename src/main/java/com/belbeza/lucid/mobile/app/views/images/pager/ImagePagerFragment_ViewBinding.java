package com.belbeza.lucid.mobile.app.views.images.pager;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class ImagePagerFragment_ViewBinding implements Unbinder {
  public ImagePagerFragment_ViewBinding(ImagePagerFragment target, View source) {
    // Fills both fields. mViewPager gets the adapter in onCreateView, and mTextView shows the position
    // label PageChangeListener writes.
    target.mViewPager = Utils.castView(Utils.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTextView = Utils.castView(Utils.findRequiredView(source, R.id.text_view, "field 'mTextView'"), R.id.text_view, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
