/*
 * Wires DisclaimerActivity's views from the inflated layout. The toolbar is optional, while the
 * WebView and the continue button are required. Clicks on the button are forwarded to
 * onViewClicked through a debouncing listener.
 */
package com.belbeza.lucid.mobile.app.views.disclaimer;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.belbeza.mobile.ricedoctor_oriya.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DisclaimerActivity_ViewBinding implements Unbinder {
        
    public DisclaimerActivity_ViewBinding(final DisclaimerActivity target, View source) {
        
        // Uses a plain findViewById without the required check, so a layout without a toolbar
        // leaves the field null instead of throwing.
        target.mToolbar = Utils.castView(source.findViewById(R.id.toolbar),
            R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.web_view,
            "field 'mWebView'"), R.id.web_view, "field 'mWebView'", WebView.class);
        View view = Utils.findRequiredView(source, R.id.continue_button,
            "field 'mButton' and method 'onViewClicked'");
        // only checks the view type, the button is not kept
        Button button = Utils.castView(view, R.id.continue_button,
            "field 'mButton'", Button.class);
        // The debouncing listener drops repeated clicks that come in quick succession, so rapid
        // taps do not start the next screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
        
            @Override
            public void doClick(View clickedView) {
                
                target.onViewClicked(clickedView);
            }
        });
    }

    /**
     * Nothing is released here: the target keeps its view references and the button keeps its
     * click listener.
     */
    @Override
    public void unbind() {
    }
}
