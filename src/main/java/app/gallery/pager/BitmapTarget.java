package app.gallery.pager;

import android.graphics.Bitmap;

import com.belbeza.lucid.mobile.app.ui.TouchImageView;

import f.c.a.r.f.f_2;

/* ----- Custom Bitmap Loader Target ---------------------------------------------------------- */

public class BitmapTarget extends f_2 {

    public final TouchImageView imageView;

    public BitmapTarget(GalleryPagerAdapter galleryPagerAdapter, TouchImageView imageView) {
        super();
        this.imageView = imageView;
    }

    /**
     * The cast needs the resource to be a Bitmap. Zoom is reset to 1 so each newly loaded image
     * starts unzoomed.
     */
    @Override
    public void c(Object resource, f.c.a.r.g.b transition) {
        Bitmap bitmap = (Bitmap)resource;
        imageView.setImageBitmap(bitmap);
        imageView.setZoom(1.0F);
    }
}
