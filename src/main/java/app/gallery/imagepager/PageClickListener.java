/*
 * Handles a tap on one pager page by opening the image gallery at the tapped position. It uses the
 * activity and the image list of the fragment set on the adapter.
 */
package app.gallery.imagepager;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.images.pager.ImagePagerFragment;

import app.gallery.PageListener;
import app.util.AppUtils;
import timber.log.Timber;

public class PageClickListener implements View.OnClickListener {

    public final ImagePagerAdapter adapter;
    public final int position;

    public PageClickListener(ImagePagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Read at click time rather than construction; if no fragment has been set, the tap is
        // ignored.
        PageListener listener = adapter.fragment;
        if (listener != null) {
            // The cast requires the adapter's listener to be an ImagePagerFragment.
            ImagePagerFragment fragment = (ImagePagerFragment) listener;
            Timber.d("onPageClicked: %d", position);
            // The image list comes from the fragment, not from the adapter's own ItemSource.
            AppUtils.startImageGallery(fragment.getActivity(), fragment.images, -1, position);
        }
    }
}
