package app.gallery.pager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belbeza.lucid.mobile.app.ui.TouchImageView;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.assets.AssetPaths;
import app.core.FeatureFlags;
import app.gallery.loader.ImageLoader;
import app.gallery.model.GalleryImage;
import app.images.ImageModel;
import app.media.MediaPaths;
import app.source.ItemSource;
import app.transitions.ImageTransitionOptions;
import app.view.ViewClickListener;

import f.c.a.h_2;
import f.c.a.i_2;
import f.c.a.n.n.j_2;
import f.c.a.r.c_2;

import java.io.File;

/* ----- adapter to populate the pager ---------------------------------------- */

public class GalleryPagerAdapter
    extends d.y.a.a
    implements View.OnClickListener {

    public final i_2 requestManager;
    public final c_2 requestOptions;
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

    public GalleryPagerAdapter(Context context, i_2 requestManager) {
        this.requestManager = requestManager;
        inflater = LayoutInflater.from(context);
        requestOptions = new c_2()
            .j(R.drawable.ic_image_white_24dp);
    }

    /**
     * With more than one image, two extra pages are added: one before the first image and one
     * after the last. Three images give five pages. One or no images add nothing.
     */
    @Override
    public int c() {
        int count = getImageCount();
        if(count > 1) {
            count+=2;
        }
        return count;
    }

    @Override
    public Object d(ViewGroup container, int position) {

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
        PageViewHolder loader = (PageViewHolder) view.getTag();

        // get the info for this image from the image source
        GalleryImage image = images.getItem(getRealPosition(position));
        // A missing item clears the image view instead of loading anything.
        if (image != null) {
            String filename = image.filename;
            int size = image.size;
            BitmapTarget target = new BitmapTarget(this, loader.imageView);
            l.a.a.b logger = l.a.a.d;
            logger.a("loadImageAsBitmap: %s", filename);
            h_2 builder;
            // ImageModel is used only when the flag is on and the file is a model image. Other
            // files try the assets first, then the image directory.
            if (FeatureFlags.isImageModelEnabled() && MediaPaths.isModelImage(filename)) {
                // load through the custom image model
                builder = requestManager.l();
                builder.a(requestOptions.e(j_2.a_4));
                builder.i = new ImageModel(filename);
                builder.k = true;
                builder.j = new ImageTransitionOptions<>();
                builder.c(target);
            } else {
                String path;
                if (FeatureFlags.isFilenameMappingEnabled()) {
                    path = AssetPaths.mapFilename(filename);
                } else {
                    path = filename;
                }
                if (AssetPaths.exists(path)) {
                    // load from the assets
                    String uri = AssetPaths.getAssetUri(path);
                    builder = requestManager.l();
                    builder.a(requestOptions.e(j_2.a_4));
                    builder.g(uri);
                    builder.j = new ImageTransitionOptions<>();
                    builder.c(target);
                } else if (!ImageLoader.useImageDirectory) {
                    logger.k("image not found in assets: %s", filename);
                } else {
                    // The directory file and the fallback URI use the unmapped filename, not the
                    // mapped path.
                    File file = new File(ImageLoader.imageDirectory, filename);
                    // A file that fails the size check is replaced by the fallback URI, requested
                    // with j_2.b instead of j_2.a_4.
                    if (ImageLoader.isFileValid(file, size)) {
                        // load from the image directory
                        builder = requestManager.l();
                        builder.a(requestOptions.e(j_2.a_4));
                        builder.i = file;
                        builder.k = true;
                    } else {
                        String uri = AssetPaths.getFallbackUri(filename);
                        builder = requestManager.l();
                        builder.a(requestOptions.e(j_2.b));
                        builder.g(uri);
                    }
                    builder.j = new ImageTransitionOptions<>();
                    builder.c(target);
                }
            }
        } else {
            ImageLoader.clearImage(requestManager, loader.imageView);
        }

        // Add the view to the container
        container.addView(view);

        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // The cast needs the root of image_gallery_page to be a FrameLayout. Any other root type
        // throws ClassCastException.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean e(View view, Object object) {
        // The page object returned by d is the inflated view itself, so identity is the match
        // test.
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
