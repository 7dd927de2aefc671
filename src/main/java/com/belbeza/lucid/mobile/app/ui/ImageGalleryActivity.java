/*
 * Full-screen image pager for a list of images passed in the starting intent. It shows a position
 * counter and an optional HTML caption, and tapping the image fades the overlays out or back in.
 * The activity is the pager adapter's item source through size and getItem. PageChangeListener
 * maps pager pages to image indices with getRealPosition, calls showPage, and jumps between edge
 * pages so that paging wraps. onResume moves the pager to startIndex, which onRestoreInstanceState
 * may replace with the index saved in onSaveInstanceState.
 */
package com.belbeza.lucid.mobile.app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.core.MainApplication;
import app.ui.listeners.ViewClickListener;
import app.gallery.model.GalleryImage;
import app.gallery.pager.GalleryPagerAdapter;
import app.source.ItemSource;
import app.util.AppUtils;

import java.util.List;

public class ImageGalleryActivity extends AppCompatActivity implements ItemSource<GalleryImage>, ViewClickListener {

	public ViewPager viewPager;
	public GalleryPagerAdapter galleryAdapter;
	
	public TextView positionView;
	public TextView captionView;
	
	public View navigationLayout;
	public View captionLayout;
	
	/**
	 * A value of 1 selects the light layout; any other value, including the -1 default, uses the
	 * standard one.
	 */
	public int galleryMode;
	public int galleryFlags;
	
	/**
	 * Starts at -1 so the first showPage call is never treated as a repeat.
	 */
	public int currentPosition = -1;
	public boolean overlaysHidden; 
	   
    public List<GalleryImage> images;
    public int startIndex;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        
        final Intent intent = getIntent();
        
        galleryMode = intent.getIntExtra("_gallery_mode", -1);
        
        if(galleryMode == 1) {

            setContentView(R.layout.image_gallery_light);
        }
        else {
          
            setContentView(R.layout.image_gallery);
        }

        // flags passed to Html.fromHtml for captions
        galleryFlags = 63;

        images = intent.getParcelableArrayListExtra("_gallery_images");
        // Defaults to 0 when the intent carries no start index.
        startIndex = intent.getIntExtra("_gallery_index", 0);

        viewPager = findViewById(R.id.view_pager);
        positionView = findViewById(R.id.position);
        captionView = findViewById(R.id.caption);

        navigationLayout = findViewById(R.id.navigation_layout);
        captionLayout = findViewById(R.id.caption_layout);
        
        galleryAdapter = new GalleryPagerAdapter(this, Glide.with(this));
        // The adapter reads images through this activity and reports image taps to onViewClicked.
        galleryAdapter.images = this;
        galleryAdapter.clickListener = this;
        
        viewPager.setAdapter(galleryAdapter);
        // Keeps three pages on each side of the current one built.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new PageChangeListener());

        ViewGroup closeContainer = findViewById(R.id.close_container);
        closeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            
                Log.d("ImageGalleryActivity", "closeButton.onClick...");
                finish();
            }
        });

        // The caption stays hidden until showPage finds a non-blank caption.
        captionLayout.setVisibility(View.GONE);
        overlaysHidden = false;
    }

	/**
	 * Makes the pager loop. When a fling settles on the first or last page, it jumps without
	 * animation to the page that mirrors it. For example, if getCount returns 5, landing on page 0
	 * moves to page 3 and landing on page 4 moves to page 1.
	 */
	public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        
		public int scrollState;
		public int selectedPage;
        
		public PageChangeListener() {
	    	
	    }
	
		// scroll state changed
		@Override
		public void onPageScrollStateChanged(int state) {
		    
			// Requires the previous state to be SETTLING, so only the end of an animated settle
			// triggers the jump, not a drag that stops in place.
			if(state == ViewPager.SCROLL_STATE_IDLE && ViewPager.SCROLL_STATE_SETTLING == scrollState) {
		    	
		    	int n = galleryAdapter.getCount() - 1;
		    	
		    	if(selectedPage == 0) {
		    		
		    		// wrap around to the matching page without animation
		    		viewPager.setCurrentItem(n - 1, false);
		    	}
		    	else if(selectedPage == n) {
		    		
		    		// wrap around to the matching page without animation
		    		viewPager.setCurrentItem(1, false);
		    	}
		    }

		    scrollState = state;
		}
		
		// page selected
		@Override
		public void onPageSelected(int position) {
		    
			// The raw page is kept for the wrap check, while showPage gets the image index.
			selectedPage = position;
			position = galleryAdapter.getRealPosition(position);
		    
		    showPage(position);
		}
	}

	/**
	 * Updates the counter and caption for an image index. A repeat of the current index does
	 * nothing, so redundant calls from onResume and page changes are harmless. The counter is
	 * one-based: index 2 of 5 images shows "3/5".
	 */
	public void showPage(int position) {

        int N = size();

        if(position == currentPosition) {

            return;
        }

        currentPosition = position;

        positionView.setText(String.format("%s/%s", (position + 1), N));

        String caption = null;

        // With an empty list no item is read and no caption is shown.
        if(N > 0) {

            final GalleryImage item = getItem(position);

            caption = item.caption;
        }

        if(AppUtils.isNotBlank(caption)) {

            Log.d("ImageGalleryActivity", "caption: " + caption);

            // NB: this allows caption markup (e.g. <br/>) to be recognised
            if(Build.VERSION.SDK_INT > 24) {

                captionView.setText(Html.fromHtml(caption, galleryFlags));
            }
            else {

                captionView.setText(Html.fromHtml(caption));
            }

            captionLayout.setVisibility(View.VISIBLE);
        }
        else {

            captionLayout.setVisibility(View.GONE);
        }

        if(AppUtils.isAnalyticsEnabled()) {

            Bundle params = new Bundle();
            params.putString("content_path", getItem(position).filename);
            MainApplication.getInstance().getAnalytics();
            throw null;
        }
    }

    /**
     * Fades the navigation and caption layouts to fully shown or fully hidden over 300 ms. It
     * records the state so onResume and onSaveInstanceState keep it.
     */
    public final void animateOverlays(boolean hideOverlays) {

        Log.d("ImageGalleryActivity", "hideOverlays: " + hideOverlays);

        overlaysHidden = hideOverlays;
        final float alpha = (!hideOverlays ? 1.0f : 0.0f);

        navigationLayout.animate().alpha(alpha).setDuration(300L);
        captionLayout.animate().alpha(alpha).setDuration(300L);
    }

    @Override
    public void onViewClicked(View v) {

        final int id = v.getId();

        if(id == R.id.image_view) {

            // Each tap on the image flips the overlays between shown and hidden.
            final boolean hideOverlays = !overlaysHidden;
            animateOverlays(hideOverlays);
        }
    }

    @Override
    public void onResume() {

        Log.d("ImageGalleryActivity", "onResume...");

        super.onResume();

        // Only an index inside the image list moves the pager.
        if(startIndex >= 0 && startIndex < size()) {

            int index = startIndex;

            if(galleryAdapter.getImageCount() > 1) {

                // Add + 1 for 2-way
                index++;
            }

            // For example, startIndex 2 with several images selects pager item 3.
            viewPager.setCurrentItem(index);
        }

        // Fills the counter and caption for the first image directly; if a page change already
        // showed it, showPage returns early.
        if(startIndex <= 0) {

            showPage(0);
        }

        animateOverlays(overlaysHidden);
    }

    @Override
    public int size() {

        return (images != null ? images.size() : 0);
    }

    @Override
    public GalleryImage getItem(int id) {

        return (images != null ? images.get(id) : null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);

        int index = savedInstanceState.getInt("_gallery_index", -1);

        // Only a saved index other than -1 replaces the one from the intent; onResume then applies
        // it.
        if(index != -1) {

            startIndex = index;
        }

        overlaysHidden = savedInstanceState.getBoolean("_hide_overlays", false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        int position = viewPager.getCurrentItem();

        // Saves the image index rather than the pager item, so the +1 that onResume adds is not
        // counted twice after a restore.
        outState.putInt("_gallery_index", galleryAdapter.getRealPosition(position));
        outState.putBoolean("_hide_overlays", overlaysHidden);

        super.onSaveInstanceState(outState);
    }
}
