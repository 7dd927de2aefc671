package com.belbeza.lucid.mobile.app.views.welcome;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WelcomeActivity_ViewBinding implements Unbinder {
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View view) {
    View view1;

    // Looked up with plain findViewById, so this is null when the layout has no toolbar.
    // WelcomeActivity checks for that.
    target.mToolbar = Utils.castView(view.findViewById(R.id.toolbar), R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mWebView = Utils.castView(Utils.findRequiredView(view, R.id.web_view, "field 'mWebView'"), R.id.web_view, "field 'mWebView'", WebView.class);
    view1 = Utils.findRequiredView(view, R.id.continue_button, "field 'mButton' and method 'onViewClicked'");
    Button button = Utils.castView(view1, R.id.continue_button, "field 'mButton'", Button.class);
    // Every continue click reaches onViewClicked, which filters again by view id.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        target.onViewClicked(view2);
      }
    });
  }

  @Override
  public void unbind() {
  }
}
