/*
 * Looks up the five views of the intro content layout by id and assigns them to the activity's
 * bound fields; Utils reports the quoted field name when a required view is missing. unbind leaves
 * the fields holding their views.
 */
package com.belbeza.lucid.mobile.app.views.intro;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.Utils;

public class IntroContentActivity_ViewBinding implements Unbinder {
  public IntroContentActivity_ViewBinding(IntroContentActivity target, View source) {
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFab'", FloatingActionButton.class);
    target.mSearchToolbar = Utils.findRequiredView(source, R.id.search_toolbar, "field 'mSearchToolbar'");
    target.mSearchText = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'mSearchText'", EditText.class);
  }

  @Override
  public void unbind() {
  }
}
