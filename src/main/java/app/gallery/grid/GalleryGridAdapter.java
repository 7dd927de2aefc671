package app.gallery.grid;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.gallery.GalleryImages;
import app.gallery.PageListener;
import app.gallery.loader.ImageLoader;
import app.source.ItemSource;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.request.RequestOptions;

/**
 * Shows at most maxCount images when it is positive. The last shown item gets a +N overlay
 * counting the hidden rest.
 */
public class GalleryGridAdapter
    extends RecyclerView.Adapter
    implements ItemSource {

    public final Context context;

    public final RequestManager requestManager;

    /** The request options to configure the loader how to display images in the grid */
    public RequestOptions requestOptions;

    public final LayoutInflater inflater;

    /** The data source containing the list of images to display */
    public GalleryImages images;

    /** Event listener for when the user selects an item from the grid */
    public PageListener listener;

    /** The maximum number of images to display in the grid */
    public int maxCount = -1;

    public GalleryGridAdapter(Context context, RequestManager requestManager) {
        super();
        this.context = context;
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(context);

        // The placeholder and error icons are tinted the same grey.
        Drawable placeholder = context.getDrawable(R.drawable.ic_image_white_24dp);
        placeholder.setTint(androidx.core.content.ContextCompat.getColor(context, R.color.grey_400));

        Drawable errorDrawable = context.getDrawable(R.drawable.ic_broken_image_white_24dp);
        errorDrawable.setTint(androidx.core.content.ContextCompat.getColor(context, R.color.grey_400));

        requestOptions = new RequestOptions()
            .placeholder(placeholder)
            .error(errorDrawable);

        // determine whether to center crop or fit the image
        boolean fitImages = FeatureFlags.getFlag(R.bool.image_grid_aspect_fit);
        if(fitImages) {
            requestOptions = requestOptions.fitCenter(); // DownsampleStrategy.FIT_CENTER, new FitCenter()
            // fitCenter() also marks the options scale-only (the field set here before)
        } else {
            requestOptions = requestOptions.centerCrop(); // DownsampleStrategy.CENTER_OUTSIDE, new CenterCrop()
        }
    }

    /* ---------------------------------------------------------------------- */

    /**
     * Get the item at the specified position
     */

    @Override
    public Object getItem(int position) {
        // Returns null when no image source is set, which the bind step treats as an empty cell.
        return this.images != null ? this.images.getItem(position) : null;
    }


    /* ---------------------------------------------------------------------- */

    /**
     * Create a new view holder (invoked by the layout manager)
     */

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View view = inflater.inflate(R.layout.image_grid_image_view, parent, false);
        GridViewHolder holder = new GridViewHolder(view);
        // The listener keeps the holder rather than a position, so a recycled holder reports its
        // current position.
        holder.layout.setOnClickListener(new ItemClickListener(this, holder));
        return holder;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // get view holder
        GridViewHolder holder = (GridViewHolder) viewHolder;

        // get image from adapter
        Image image = images != null ? images.getItem(position) : null;

        // load the image if there is one; otherwise clear the view and display the empty view
        if(image != null) {

            // load the image
            String path = image.getFilename();
            ImageLoader.loadImage(
                requestManager,
                holder.imageView,
                path,
                image.getSize(),
                requestOptions
            );

        } else {
            ImageLoader.clearImage(requestManager, holder.imageView);
        }

        // show the "+N" overlay if this is the last item in the grid
        int count = size() - getItemCount();
        // count is the number of hidden images. With 10 images and maxCount 6, position 5 shows
        // +4.
        boolean lastPosition = position + 1 == getItemCount();

        if(lastPosition && count > 0) {
            // Holders are recycled, so an overlay added earlier is reused instead of being
            // inflated again.
            View overlay = holder.layout.findViewById(R.id.overlay); // reuse view
            if(overlay == null) {
                overlay = inflater.inflate(R.layout.image_grid_image_overlay, holder.layout, false);

                // The remove listener is attached only when the overlay is first inflated.
                View overlayView = overlay.findViewById(R.id.overlay);
                if(overlayView != null) {
                    overlayView.setOnClickListener(new RemoveLimitListener(this));
                }

                holder.layout.addView(overlay);
            }
            TextView textView = overlay.findViewById(R.id.text_view);
            textView.setText(context.getString(R.string.image_overlay_count, count));
            overlay.setVisibility(View.VISIBLE);
        } else {
            // hide the overlay
            View overlay = holder.layout.findViewById(R.id.overlay);
            // Hides an overlay left on a recycled holder that is no longer the last shown item.
            if(overlay != null) {
                overlay.setVisibility(View.GONE);
            }
        }
    }

    /* ---------------------------------------------------------------------- */

    @Override
    public int size() {
        return images != null ? images.size() : 0;
    }

    @Override
    public int getItemCount() {
        // maxCount caps the size only when it is positive and smaller. -1 or 0 means no cap. With
        // 10 images and maxCount 6 this gives 6; with 4 images it gives 4.
        int size = size();
        return maxCount > 0 && size > maxCount ? maxCount : size;
    }

}
