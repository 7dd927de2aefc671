/*
 * Glide target that puts each loaded bitmap into a zoomable page view; the pager adapter creates
 * one for each page it instantiates and loads that page's image into it.
 */
package app.gallery.pager;

import android.graphics.Bitmap;

import com.belbeza.lucid.mobile.app.ui.TouchImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/* ----- Custom Bitmap Loader Target ---------------------------------------------------------- */

public class BitmapTarget extends SimpleTarget<Bitmap> {

    public final TouchImageView imageView;

    /**
     * The adapter argument is not stored; only the image view is kept.
     */
    public BitmapTarget(GalleryPagerAdapter galleryPagerAdapter, TouchImageView imageView) {
        super();
        this.imageView = imageView;
    }

    /**
     * Zoom is reset to 1 so each newly loaded image starts unzoomed.
     */
    @Override
    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        imageView.setImageBitmap(resource);
        imageView.setZoom(1.0F);
    }
}
