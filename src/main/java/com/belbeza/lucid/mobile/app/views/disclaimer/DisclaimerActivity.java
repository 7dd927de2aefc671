/*
 * Shows a disclaimer page in a WebView and, when the continue button is pressed, opens the next
 * screen and then finishes itself. onCreate binds the views, sets up the toolbar if the layout has
 * one, and turns on WebView options for each enabled feature flag. It then either restores the
 * saved WebView state or loads the disclaimer page as an asset URL. onSaveInstanceState stores
 * that WebView state so the restore path works after the activity is recreated. Back navigation,
 * from the system button or the toolbar home item, is allowed only when a toolbar was found.
 */
package com.belbeza.lucid.mobile.app.views.disclaimer;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.welcome.WelcomeActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.listeners.ViewClickListener;
import app.util.AppUtils;

import java.util.Objects;

public class DisclaimerActivity extends AppCompatActivity implements ViewClickListener {
        
    /**
     * The binding looks this up without the required check, so it is null when the layout has no
     * toolbar; mWebView is a required view and is never null after binding.
     */
    @BindView(R.id.toolbar) public Toolbar  mToolbar;
    @BindView(R.id.web_view) public WebView mWebView;
    
    /**
     * Set in onCreate from whether a toolbar was bound, and read by onBackPressed to decide
     * whether leaving is allowed.
     */
    public boolean hasToolbar;
    public String disclaimerPath;
    
    @Override
    public void onBackPressed() {
        // leaving is only allowed when the toolbar is shown
        if (hasToolbar) {
            super.onBackPressed();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        // Must follow setContentView, since every later step reads mToolbar or mWebView.
        ButterKnife.bind(this, getWindow().getDecorView());
        if (mToolbar != null) {
            
            getDelegate().setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                
                // Clears the show-home display option: the mask selects DISPLAY_SHOW_HOME and the
                // value 0 turns it off.
                actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
                actionBar.setTitle(R.string.title_disclaimer);
            }
        }
        hasToolbar = mToolbar != null;
        if (FeatureFlags.isWebviewJavascriptEnabled()) {
        
            mWebView.getSettings().setJavaScriptEnabled(true);
        }
        if (FeatureFlags.isWebviewZoomEnabled()) {
            
            mWebView.getSettings().setSupportZoom(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        if (FeatureFlags.isWebviewHwAccelEnabled()) {
            
            mWebView.setLayerType(
                WebView.LAYER_TYPE_HARDWARE, 
                null
            );
        }
        // Throws NullPointerException when the application has no selected key, so the screen
        // cannot be created without one; the returned key itself is not used.
        Objects.requireNonNull(MainApplication.getInstance().getSelectedKey());
        // Because the path is reset to null here, the blank check below always falls back to the
        // string resource.
        disclaimerPath = null;
        if (AppUtils.isBlank(disclaimerPath)) {
        
            // fall back to the bundled disclaimer
            disclaimerPath = getResources().getString(R.string.disclaimer_path);
        }
        // A non-null bundle means the activity is being recreated, so the WebView state saved in
        // onSaveInstanceState is restored instead of loading the page again.
        if (savedInstanceState != null) {
        
            mWebView.restoreState(savedInstanceState);
            
        } else if (AppUtils.isNotBlank(disclaimerPath)) {
            
            String url = AppUtils.toAssetUrl(disclaimerPath);
            mWebView.loadUrl(url);
        }
        MainApplication.getInstance().reallyInitialised = true;
    }
    
    @Override
    @OnClick({
            R.id.continue_button,
    })
    public void onViewClicked(View view) {
    
        final int viewId = view.getId();
        
        // Only continue_button is registered for clicks, but the id check keeps any other view
        // from starting navigation.
        if (R.id.continue_button == viewId) {
            
            Intent startIntent = null;
            
            try {
                
                // If the intro flag is on but the action name is blank, startIntent stays null, so
                // the welcome check is skipped and the main-screen fallback below is used.
                if (FeatureFlags.hasIntroPage()) {
    
                    String actionName = FeatureFlags.getIntroActionName();
                    if (AppUtils.isNotBlank(actionName)) {
    
                        Timber.d("showing intro using actionName: %s", actionName);
                        startIntent = new Intent();
                        startIntent.setAction(actionName);
                        startIntent.putExtra("_on_start", true);
                    }
                    
                } else if (FeatureFlags.hasWelcomePage()) {
                
                    startIntent = new Intent(this, WelcomeActivity.class);
                    startIntent.putExtra("_content_path", getString(R.string.welcome_path));
                    startIntent.putExtra("_init_on_start", true);
                }
                // Reached when neither flag produced an intent, or when the intro action name was
                // blank.
                if (startIntent == null) {
    
                    startIntent = new Intent(this, MainActivity.class);
                    startIntent.putExtra("_init_on_start", true);
                    startIntent.putExtra("_welcome_on_start", false);
                    startIntent.putExtra("_on_start", true);
                }
    
                startActivity(startIntent);
                
            } finally {
                
                // Because finish runs in the finally block, the disclaimer closes even if
                // startActivity throws, for example an ActivityNotFoundException for the intro
                // action; the exception still propagates.
                finish();
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        final int id = item.getItemId();
        
        // The home item goes through onBackPressed, so it obeys the same hasToolbar rule.
        if (id == android.R.id.home) {
            
            onBackPressed();
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        
        // Writes the WebView history into the bundle that onCreate later passes to restoreState.
        mWebView.saveState(outState);
        super.onSaveInstanceState(outState);
    }
}
