/*
 * Supplies a ViewPager with one page per item of an ItemSource of images. Each page is inflated
 * from a layout, its ImageView is found once through an ImageViewHolder kept as the view's tag,
 * and the image is handed to ImageLoader with the shared Glide RequestManager and centre-crop
 * options. Each page's ImageView gets a PageClickListener bound to its position, and that listener
 * reads this adapter's fragment field when the page is tapped. The images and fragment fields are
 * assigned from outside after construction.
 */
package app.gallery.imagepager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import app.gallery.PageListener;
import app.gallery.loader.ImageLoader;
import app.source.ItemSource;

/**
 * Pager adapter that shows one image per page.
 */
public class ImagePagerAdapter extends PagerAdapter {

    public final RequestManager requestManager;
    public final LayoutInflater inflater;
    public final RequestOptions requestOptions;

    /**
     * Until this is assigned, getCount reports zero pages.
     */
    public ItemSource<Image> images;
    /**
     * Read by PageClickListener at click time, so it may be set or replaced after pages already
     * exist.
     */
    public PageListener fragment;

    // number of pages
    @Override
    public int getCount() {
        // A null source gives zero pages, so the pager asks for no items before the images are
        // assigned.
        return images != null ? images.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by their root view, because instantiateItem returns the inflated view
        // itself as the page key.
        return view == object;
    }

    public ImagePagerAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(context);

        // Built once and passed to ImageLoader for every page, so all pages share the same crop
        // setting.
        this.requestOptions = new RequestOptions()
            .centerCrop();
    }

    // remove a page
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so the layout's root must be a
        // ViewGroup for this cast.
        container.removeView((ViewGroup) object);
    }

    // create a page
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated with attachToRoot false because the view is added to the container explicitly
        // below.
        View view = inflater.inflate(R.layout.image_pager_image_fragment, container, false);
        view.setTag(new ImageViewHolder(view));

        ImageViewHolder holder = (ImageViewHolder) view.getTag();
        // The listener captures this adapter and the position, so a tap can later find the
        // fragment and the tapped index.
        holder.imageView.setOnClickListener(new PageClickListener(this, position));

        // load the image
        Image image = images.getItem(position);
        // A null item clears the view and cancels any pending load instead of loading, leaving a
        // blank page rather than throwing.
        if (image != null) {
            ImageLoader.loadImage(requestManager, holder.imageView, image.getFilename(), image.getSize(), requestOptions);
        } else {
            ImageLoader.clearImage(requestManager, holder.imageView);
        }

        // The view is added before it is returned, as the pager expects the page to be in the
        // container once instantiateItem ends.
        container.addView(view);
        return view;
    }

    public static class ImageViewHolder {
        public ImageView imageView;

        public ImageViewHolder(View view) {
            imageView = view.findViewById(R.id.image_view);
        }
    }
}
