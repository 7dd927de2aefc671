package com.belbeza.lucid.mobile.app.views.images.pager;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import e.b.c_2;

public class ImagePagerFragment_ViewBinding implements Unbinder {
  public ImagePagerFragment_ViewBinding(ImagePagerFragment target, View source) {
    // Fills both fields. mViewPager gets the adapter in z0, and mTextView shows the position label
    // PageChangeListener writes.
    target.mViewPager = c_2.a(c_2.b(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mTextView = c_2.a(c_2.b(source, R.id.text_view, "field 'mTextView'"), R.id.text_view, "field 'mTextView'", TextView.class);
  }
}
