package app.gallery.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbeza.lucid.mobile.app.ui.TouchImageView;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.gallery.loader.ImageLoader;
import app.gallery.model.GalleryImage;
import app.expansion.ExpansionFile;
import app.data.media.ExpansionFiles;
import app.source.ItemSource;
import app.util.AppUtils;
import app.ui.listeners.ViewClickListener;

import android.graphics.Bitmap;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import timber.log.Timber;

/* ----- adapter to populate the pager ---------------------------------------- */

public class GalleryPagerAdapter
    extends PagerAdapter
    implements View.OnClickListener {

    public final RequestManager requestManager;
    public final RequestOptions requestOptions;
    public final LayoutInflater inflater;

    /** Event listener for when the user clicks an image */
    public ViewClickListener clickListener;

    /** The list of images to display */
    public ItemSource<GalleryImage> images;

    /* ---------------------------------------------------------------------- */

    public static class PageViewHolder {
        public TouchImageView imageView;
    }

    /* ---------------------------------------------------------------------- */

    public GalleryPagerAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        inflater = LayoutInflater.from(context);
        requestOptions = new RequestOptions()
            .placeholder(R.drawable.ic_image_white_24dp);
    }

    /**
     * With more than one image, two extra pages are added: one before the first image and one
     * after the last. Three images give five pages. One or no images add nothing.
     */
    @Override
    public int getCount() {
        int count = getImageCount();
        if(count > 1) {
            count+=2;
        }
        return count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // create a new view for this position
        View view = inflater.inflate(R.layout.image_gallery_page, container, false);

        // create a new view holder to avoid many calls to findViewById()
        PageViewHolder holder = new PageViewHolder();

        // assign views
        holder.imageView = view.findViewById(R.id.image_view);
        // Clicks go to onClick below, which does nothing while clickListener is null.
        holder.imageView.setOnClickListener(this);

        // assign the view holder to the view's tag for later use
        view.setTag(holder);


        // get the view holder
        PageViewHolder viewHolder = (PageViewHolder) view.getTag();

        // get the info for this image from the image source
        GalleryImage image = images.getItem(getRealPosition(position));
        // A missing item clears the image view instead of loading anything.
        if (image != null) {
            String filename = image.filename;
            int size = image.size;
            BitmapTarget target = new BitmapTarget(this, viewHolder.imageView);
            Timber.Tree logger = Timber.asTree();
            logger.d("loadImageAsBitmap: %s", filename);
            RequestBuilder<Bitmap> builder;
            // The expansion file is used only when the flag is on and the file is in it. Other
            // files try the assets first, then the image directory.
            if (FeatureFlags.hasExpansionFile() && ExpansionFiles.isAssetInExpansion(filename)) {
                // load through the custom image model
                builder = requestManager.asBitmap();
                builder = builder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL));
                builder = builder.load(new ExpansionFile(filename));
                builder = builder.transition(new GenericTransitionOptions<>());
                builder.into(target);
            } else {
                String path;
                if (FeatureFlags.hasRemoteImages()) {
                    path = AppUtils.getKeyUrl(filename);
                } else {
                    path = filename;
                }
                if (AppUtils.isAssetPathValid(path)) {
                    // load from the assets
                    String uri = AppUtils.toAssetUrl(path);
                    builder = requestManager.asBitmap();
                    builder = builder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL));
                    builder = builder.load(uri);
                    builder = builder.transition(new GenericTransitionOptions<>());
                    builder.into(target);
                } else if (!ImageLoader.useLocalImages) {
                    logger.w("image not found in assets: %s", filename);
                } else {
                    // The directory file and the fallback URI use the unmapped filename, not the
                    // mapped path.
                    File file = new File(ImageLoader.imageDir, filename);
                    // A file that fails the size check is replaced by the fallback URI, requested
                    // with DiskCacheStrategy.NONE instead of ALL.
                    if (ImageLoader.isCachedFileValid(file, size)) {
                        // load from the image directory
                        builder = requestManager.asBitmap();
                        builder = builder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL));
                        builder = builder.load(file);
                    } else {
                        String uri = AppUtils.getRemoteUrl(filename);
                        builder = requestManager.asBitmap();
                        builder = builder.apply(requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE));
                        builder = builder.load(uri);
                    }
                    builder = builder.transition(new GenericTransitionOptions<>());
                    builder.into(target);
                }
            }
        } else {
            ImageLoader.clearImage(requestManager, viewHolder.imageView);
        }

        // Add the view to the container
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast needs the root of image_gallery_page to be a FrameLayout. Any other root type
        // throws ClassCastException.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the inflated view itself, so identity is
        // the match test.
        return view == object;
    }

    public int getImageCount() {
        return images != null ? images.size() : 0;
    }

    /**
     * Maps a page position to an image index, undoing the two extra pages. With three images, page
     * 0 maps to 2, pages 1 to 3 map to 0 to 2, and page 4 maps to 0. With one or no images the
     * position is returned as is.
     */
    public int getRealPosition(int position) {
        int count = getImageCount();
        if(count > 1) {
            position -= 1;
            if(position < 0) {
                position = count - 1;
            } else if(position == count) {
                position = 0;
            }
        }
        return position;
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onViewClicked(view);
        }
    }
}
