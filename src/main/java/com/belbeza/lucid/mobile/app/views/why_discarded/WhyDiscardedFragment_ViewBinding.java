/*
 * Binds the fragment's views from a root view: each required id is looked up, cast to its widget
 * type and stored in the matching public field. The given field description is used in the error
 * when an id is missing or the view has the wrong type. The close button also gets a debouncing
 * click listener that forwards to onViewClicked. The fields are filled only here, so binding must
 * run before the fragment touches them in onCreateView.
 */
package com.belbeza.lucid.mobile.app.views.why_discarded;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import java.util.Objects;

/**
 * Wires the fragment's close button, title, web view and progress bar from the given root view.
 */
public class WhyDiscardedFragment_ViewBinding implements Unbinder {
  public WhyDiscardedFragment_ViewBinding(WhyDiscardedFragment target, View view) {
    View view1;

    view1 = Utils.findRequiredView(view, R.id.close_button, "field 'closeButton' and method 'onViewClicked'");
    // The description strings name the field and the method, and they appear in the exception if
    // the view is missing or is not an ImageButton.
    ImageButton button = Utils.castView(view1, R.id.close_button, "field 'closeButton'", ImageButton.class);
    target.closeButton = button;
    Objects.requireNonNull(target);
    // Close clicks are forwarded to the fragment's onViewClicked.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view2) {
        target.onViewClicked(view2);
      }
    });
    // The title id is the app's R.id.title (library R classes share the app's ids).
    target.title = Utils.castView(Utils.findRequiredView(view, R.id.title, "field 'title'"), R.id.title, "field 'title'", TextView.class);
    target.webView = Utils.castView(Utils.findRequiredView(view, R.id.web_view, "field 'webView'"), R.id.web_view, "field 'webView'", WebView.class);
    target.progressBar = Utils.castView(Utils.findRequiredView(view, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
  }
}
