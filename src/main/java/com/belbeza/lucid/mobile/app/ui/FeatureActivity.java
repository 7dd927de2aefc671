package com.belbeza.lucid.mobile.app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.belbeza.lucid.mobile.app.views.intro.IntroContentActivity;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ImageQueries;
import app.key.mobile.core.common.listeners.BackConsumer;
import app.key.mobile.core.common.listeners.UrlInterceptor;
import app.ui.base.BaseActivity;
import app.ui.webview.WebViewFragment;
import app.util.AppUtilsKt;

import d.l.b.m;

import java.sql.SQLException;

/**
 * Shows one feature, either as a web view of its fact sheet or as a FeatureFragment. Back and home
 * presses go to that fragment first.
 */
@SuppressLint("DefaultLocale")
public class FeatureActivity extends BaseActivity implements UrlInterceptor
{

    public int     itemId;
    public String  title;
    
    
    public boolean backNavigationEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_feature);//fragment_container
        
        // Get the feature to load from the incoming intent
        Intent intent = getIntent();
        itemId = intent.getIntExtra("_item_id", -1);
        
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one.
        if (savedInstanceState == null) {
        
            m fragment;
    
            String assetPath = null;
            // A failed lookup is logged and leaves assetPath null, which selects FeatureFragment.
            try {
        
                Feature feature = getDatabaseHelper().getFeatureDao().getFeature(itemId);
                if(feature.getHasFactSheet()) {
                    
                    assetPath = AppUtilsKt.getTextPath(feature.getFactSheetPath());
                }
                
            } catch (SQLException e) {
        
                l.a.a.d.d(e, "Exception: %s", new Object[]{e.getMessage()});
            }
    
            boolean isWebview = FeatureFlags.getFlag(R.bool.feature_webview);
            // The web view is used only when the flag is on and the feature has a non-blank fact
            // sheet path.
            if (isWebview && AppUtilsKt.isNotBlank(assetPath)) {
    
                fragment = WebViewFragment.newInstance(assetPath);
    
            } else {
                
                Bundle args = new Bundle();
                args.putInt("_item_id", itemId);
                
                fragment = new FeatureFragment();
                fragment.g1(args);
            }
    
            d.l.b.a t = new d.l.b.a(U());
            t.b(R.id.fragment_container, fragment);
            t.j();
        }
        
        d.b.c.a actionBar = Z();
        actionBar.m(true);
        actionBar.s(true);
        
        title = getIntent().getStringExtra("_title");
        // A blank intent title falls back to the feature name.
        if (AppUtilsKt.isBlank(title)) {
            
            title = ImageQueries.getFeatureName(itemId);
        }
        
        actionBar.v(title);
    }

    @Override
    public void onBackPressed()
    {
        // The fragment gets the first chance to consume back. Otherwise the back dispatcher
        // handles it.
        if (tryHandleBack())
        {
            return;
        }

        // Not consumed by the fragment, hand it to the back dispatcher
        g_3.a();
    }

    // If the home button is pressed on the action bar, let the fragment consume it or finish the activity
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home)
        {
            if (tryHandleBack())
            {
                return true;
            }

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Checking if the current content fragment conforms to the BackConsumer interface, indicating whether 
    // it will consume the back navigation.
    public final boolean tryHandleBack()
    {
        // When backNavigationEnabled is false, the fragment is never asked.
        if (backNavigationEnabled) {
            m fragment;
            fragment = U().H(R.id.fragment_container);
            
            if (fragment instanceof BackConsumer) {
                
                if (((BackConsumer) fragment).handleBack()) {
    
                    // Back consumed by fragment. 
                    return true;
                }
            }
        }

        return false;
    }
    
    @Override
    public boolean handleUrlLoading(WebView view, String url) {
        l.a.a.d.a("shouldInterceptUrlLoading, url: %s", new Object[]{url});
    
        if (url.startsWith("file:///android_asset/")) {
        
            String contentPath = url.substring(22);
        
            if (!AppUtilsKt.isAssetPathValid(contentPath)) {
            
                l.a.a.d.k("invalid contentPath or does not exist: %s", contentPath);
                
            } else {
            
                Intent intent = new Intent(FeatureActivity.this, IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            // Every asset URL is consumed, even an invalid one. Other URLs return false.
            return true;
        }
    
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    
        if(AppUtilsKt.isAnalyticsEnabled()) {

            // report the viewed screen to the tracker
            String screenName = String.format("/feature/%s", ImageQueries.toSlug(ImageQueries.getFeatureName(itemId)));
            MainApplication.getInstance().getTracker();
            throw null;
        }
    }
}
