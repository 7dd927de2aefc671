/*
 * Click listener that lifts the gallery grid's image cap. It resets the adapter's maxCount, then
 * tells the adapter which cell changed and how many cells are new.
 */
package app.gallery.grid;

import android.view.View;

/**
 *
 * This class listens for a click on the "+N" overlay that appears on top of the last
 * image in the grid. This removes the limit so that all images in the gallery are shown.
 *
 */

public class RemoveLimitListener implements View.OnClickListener {

    /**
     * Its maxCount is read and written directly. A value of zero or less counts as no cap in the
     * check below.
     */
    public final GalleryGridAdapter adapter;

    public RemoveLimitListener(GalleryGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Acts only while the cap hides images. With 10 images and maxCount 6, notifyItemChanged
        // gets index 5 and notifyItemRangeInserted gets 6 and 4.
        if (adapter.maxCount > 0 && adapter.maxCount < adapter.size()) {
            int count = adapter.maxCount;
            // Cleared before the calls below, so size-based counts already cover every image.
            adapter.maxCount = -1;
            // The last capped cell showed the overlay, so it is redrawn before the hidden cells
            // are announced as inserted.
            adapter.notifyItemChanged(count - 1);
            adapter.notifyItemRangeInserted(count, adapter.size() - count);
        }
    }
}
