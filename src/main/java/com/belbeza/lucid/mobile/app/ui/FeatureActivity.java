/*
 * Shows one feature, whose id arrives in the "_item_id" extra, inside a single fragment container.
 * On first creation it reads the feature from the database. It uses a WebViewFragment on the fact
 * sheet path when the feature_webview flag is on and a path exists, and otherwise a
 * FeatureFragment given the id. Back and toolbar up first go to the contained fragment through
 * tryHandleBack. Asset links clicked in the web view are checked and opened in
 * IntroContentActivity.
 */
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
import app.ui.listeners.BackConsumer;
import app.ui.listeners.UrlInterceptor;
import app.ui.base.BaseActivity;
import app.ui.webview.WebViewFragment;
import app.util.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

import java.sql.SQLException;

@SuppressLint("DefaultLocale")
public class FeatureActivity extends BaseActivity implements UrlInterceptor
{

    /**
     * Feature id from the intent, -1 when absent; used for the database lookup, the fallback title
     * and the screen name.
     */
    public int     itemId;
    public String  title;
    
    
    /**
     * When false, tryHandleBack skips the fragment and back goes straight to the activity.
     */
    public boolean backNavigationEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_feature);//fragment_container
        
        // Get the feature to load from the incoming intent
        Intent intent = getIntent();
        itemId = intent.getIntExtra("_item_id", -1);
        
        // Runs only on first creation. After recreation the fragment manager restores the fragment
        // in the container, and adding another would stack a second one.
        if (savedInstanceState == null) {
        
            Fragment fragment;
    
            String assetPath = null;
            try {
        
                Feature feature = getDatabaseHelper().getFeatureDao().getFeature(itemId);
                if(feature.getHasFactSheet()) {
                    
                    assetPath = AppUtils.getTextPath(feature.getFactSheetPath());
                }
                
            } catch (SQLException e) {
        
                // On failure assetPath stays null, so the FeatureFragment branch is taken.
                Timber.e(e, "Exception: %s", new Object[]{e.getMessage()});
            }
    
            boolean isWebview = FeatureFlags.getFlag(R.bool.feature_webview);
            // Example: flag on with a fact sheet path opens the web view; flag off, no fact sheet,
            // or a failed lookup opens FeatureFragment.
            if (isWebview && AppUtils.isNotBlank(assetPath)) {
    
                fragment = WebViewFragment.newInstance(assetPath);
    
            } else {
                
                Bundle args = new Bundle();
                args.putInt("_item_id", itemId);
                
                fragment = new FeatureFragment();
                fragment.setArguments(args);
            }
    
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.fragment_container, fragment);
            t.commit();
        }
        
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        
        title = getIntent().getStringExtra("_title");
        // A blank "_title" extra falls back to the feature name from the database.
        if (AppUtils.isBlank(title)) {
            
            title = ImageQueries.getFeatureName(itemId);
        }
        
        actionBar.setTitle(title);
    }

    @Override
    public void onBackPressed()
    {
        // A fragment that consumes back keeps this activity open.
        if (tryHandleBack())
        {
            return;
        }

        // Not consumed by the fragment, hand it to the back dispatcher
        super.onBackPressed();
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

            // Once the fragment declines, up finishes the activity directly instead of going
            // through the back dispatcher.
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // Checking if the current content fragment conforms to the BackConsumer interface, indicating whether 
    // it will consume the back navigation.
    public final boolean tryHandleBack()
    {
        // Only the fragment in fragment_container is asked; it returns true when it handled back
        // itself.
        if (backNavigationEnabled) {
            Fragment fragment;
            fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            
            if (fragment instanceof BackConsumer) {
                
                if (((BackConsumer) fragment).onBackPressed()) {
    
                    // Back consumed by fragment. 
                    return true;
                }
            }
        }

        return false;
    }
    
    @Override
    public boolean shouldOverrideUrl(WebView view, String url) {
        Timber.d("shouldInterceptUrlLoading, url: %s", new Object[]{url});
    
        if (url.startsWith("file:///android_asset/")) {
        
            String contentPath = url.substring(22);
        
            if (!AppUtils.isAssetPathValid(contentPath)) {
            
                Timber.w("invalid contentPath or does not exist: %s", contentPath);
                
            } else {
            
                Intent intent = new Intent(FeatureActivity.this, IntroContentActivity.class);
                intent.putExtra("_content_path", contentPath);
                intent.putExtra("_back_navigation", true);
                intent.putExtra("_title", "");
                startActivity(intent);
            }
            // Every asset URL is consumed, even an invalid one that is only logged; other URLs
            // return false and the web view loads them.
            return true;
        }
    
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    
        // The screen name is "/feature/" followed by a slug of the feature's name.
        if(AppUtils.isAnalyticsEnabled()) {

            // report the viewed screen to the tracker
            String screenName = String.format("/feature/%s", ImageQueries.toSlug(ImageQueries.getFeatureName(itemId)));
            MainApplication.getInstance().getTracker();
            // the tracker was taken out: nothing is reported
        }
    }
}
