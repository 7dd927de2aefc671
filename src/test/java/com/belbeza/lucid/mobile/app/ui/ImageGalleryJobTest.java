/*
 * Opens Blast's first image from the pager's image grid into the full-screen gallery, checks the
 * counter and caption as it pages, then zooms the shown image. shownImage lays the pager out at a
 * fixed phone size so its pages get positions, and picks the page whose left edge equals the
 * pager's scroll, which is the one in view. scale reads the horizontal scale from the image
 * matrix, so a zoom can be checked as a multiple of the fitted scale.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Matrix;
import android.view.View;
import app.AppHost;
import com.belbeza.lucid.mobile.app.views.images.grid.ImageGridFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J35: an entity's image opens the full-screen gallery, which pages with its counter and caption, and zooms. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryJobTest {

    @Test
    public void galleryPagesAndZooms() throws Exception {
        MainActivity main = AppHost.startMain();
        main.bottomNavigation.setSelectedItemId(R.id.action_remaining);
        AppHost.settle();
        AppHost.tap(main.remainingFragmentRef.get().mRecyclerView, "Blast");
        EntityPagerActivity pager = (EntityPagerActivity) AppHost.startNext();
        EntityFragment blast = (EntityFragment) pager.pagerAdapter.primaryFragment;
        ImageGridFragment images = (ImageGridFragment) blast.getChildFragmentManager().findFragmentById(R.id.gallery_container);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // the grid's rows are brought up before the first one is clicked.
        AppHost.rows(images.mRecyclerView);
        images.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        AppHost.settle();
        ImageGalleryActivity gallery = (ImageGalleryActivity) AppHost.startNext();

        // The counter is one-based over the image count: the first of two shows "1/2".
        assertEquals("1/2", gallery.positionView.getText().toString());
        assertEquals("Blast lesions on a leaf", gallery.captionView.getText().toString());
        gallery.viewPager.setCurrentItem(gallery.viewPager.getCurrentItem() + 1);
        AppHost.settle();
        assertEquals("2/2", gallery.positionView.getText().toString());
        assertEquals("Neck blast", gallery.captionView.getText().toString());

        // the shown image, loaded and fitted, zoomed as a pinch would
        TouchImageView image = shownImage(gallery);
        assertNotNull(image.getDrawable());
        // A freshly fitted image reports zoom 1, so its matrix scale at this point is the
        // fit-to-screen scale.
        assertEquals(1f, image.getCurrentZoom(), 0f);
        float fitted = scale(image);
        image.setZoom(2f);
        assertEquals(2f, image.getCurrentZoom(), 0f);
        // Zoom 2 doubles the matrix scale relative to the fitted one, within 0.001.
        assertEquals(2 * fitted, scale(image), 0.001f);
    }

    /** The page the gallery's pager shows: laid out as on a phone, the one at the pager's scroll. */
    static TouchImageView shownImage(ImageGalleryActivity gallery) {
        View pager = gallery.viewPager;
        // Exact 1080 by 1920 pixel measure specs give every page a definite size and left edge;
        // without a layout all children would sit at 0.
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
        for (int i = 0; i < gallery.viewPager.getChildCount(); i++) {
            View page = gallery.viewPager.getChildAt(i);
            // A ViewPager also keeps neighbouring pages as children, so matching the left edge to
            // scrollX picks the page in view.
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(R.id.image_view);
            }
        }
        throw new AssertionError("no page shown");
    }

    static float scale(TouchImageView image) {
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // MSCALE_X is the horizontal scale entry of the 3 by 3 matrix values.
        return values[Matrix.MSCALE_X];
    }
}
