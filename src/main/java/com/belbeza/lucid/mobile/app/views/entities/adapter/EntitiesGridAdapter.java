/*
 * Adapts a presenter's entity list to a RecyclerView grid of thumbnails, showing only the entities
 * that pass isVisibleEntity. getItemCount counts the visible entries by scanning the full list.
 * Binding maps a grid position back to a data index with the same filter, so the two stay
 * consistent only while they share that rule. Thumbnails load through ImageLoader with shared
 * Glide options that center-crop and carry a placeholder and an error drawable. Each cell's
 * container gets tags for the entity id and an item type, which the container's click listener can
 * read.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import app.source.ItemSource;
import app.util.AppUtils;
import app.gallery.loader.ImageLoader;
import app.ui.base.entities.events.EventsListContract;
import app.ui.base.entities.events.EntityListEventPresenter;
import app.ui.base.entities.model.EntityItem;
import app.ui.base.entities.click.GridClickListener;
import app.ui.listeners.ItemClickListener;
import timber.log.Timber;
import androidx.core.content.ContextCompat;

public class EntitiesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSource<EntityItem> {
    
    public final Context context;
    public final LayoutInflater inflater;
    public final RequestManager  requestManager;
    
    /**
     * Built once in the constructor and reused for every cell; its placeholder and error drawables
     * are also set directly on cells that have no image to load.
     */
    public final RequestOptions thumbOptions;
    
    /**
     * Must actually be an EntityListEventPresenter, since size and getItem cast to it; while it is
     * null the adapter reports zero items.
     */
    public EventsListContract dataSource;
    public ItemClickListener selectionListener;
    
    /**
     * Set to true in the constructor; changing it changes which entries getItemCount and binding
     * treat as visible.
     */
    public boolean showAllItems;
    
    public class GridViewHolder extends RecyclerView.ViewHolder {

        public final EntitiesGridAdapter adapter = EntitiesGridAdapter.this;
        
        @BindView(R.id.image_layout) public ViewGroup imageLayout;
        @BindView(R.id.image_view) public ImageView    imageView;
        
        public GridViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is attached to the container rather than the image, which is why
            // binding stores the id and type tags on imageLayout.
            imageLayout.setOnClickListener(new GridClickListener(this));
        }
    }
    
    private void bindGridViewHolder(GridViewHolder holder, int position) {
    
        Timber.v("bindGridViewHolder, position: %d", position);
        // find the data position of the visible entity shown at this grid position
        int dataPos = -1;
        int numItems = size();
        // pos counts the visible entries seen so far, starting at -1. For data [visible, hidden,
        // visible] and position 1, pos becomes 0 at index 0, stays 0 at index 1 and becomes 1 at
        // index 2, so dataPos is 2.
        for (int nextPos = 0, pos = -1; nextPos < numItems; ++nextPos) {
            EntityItem entityItem = getItem(nextPos);
            if (isVisibleEntity(entityItem)) {
                ++pos;
            }
            if (pos == position) {
                dataPos = nextPos;
                break;
            }
        }
        ViewGroup frameLayout;
        Integer itemId;
        // No visible entity exists at this position, so the cell shows the error drawable and gets
        // item id -1.
        if (dataPos == -1) {
        
            Timber.w("invalid position? %d", position);
            holder.imageView.setImageDrawable(
                thumbOptions.getErrorPlaceholder()
            );
            frameLayout = holder.imageLayout;
            itemId = -1;
            
        } else {
            
            Timber.v("pos: %d, dataPos: %d", position, dataPos);
            EntityItem entityItem = getItem(dataPos);
            if (entityItem.hasThumbnail()) {
            
                String thumbPath = AppUtils.getThumbsPath(entityItem.thumbnailPath);
                ImageLoader.loadImageSimple(
                    requestManager,
                    holder.imageView,
                    thumbPath,
                    thumbOptions
                );
                // Views are recycled, so this clears the grey background that the no-thumbnail
                // branch may have left on this view.
                holder.imageView.setBackgroundColor(
                    ContextCompat.getColor(
                        context, 
                        R.color.transparent
                    )
                );
                
            } else {
                
                // Both the image and the background are set explicitly, so nothing from a previous
                // bind of this recycled view carries over.
                holder.imageView.setImageDrawable(
                    thumbOptions.getPlaceholderDrawable()
                );
                holder.imageView.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.grey_100
                    )
                );
            }
            // Stored as a Byte, so any code reading this tag must cast to Byte rather than
            // Integer.
            holder.imageLayout.setTag(R.id.item_type, Byte.valueOf((byte) 3));
            frameLayout = holder.imageLayout;
            itemId = entityItem.id;
        }
        // Stored as a boxed Integer; -1 marks a cell with no matching entity.
        frameLayout.setTag(R.id.item_id, itemId);
    }
    
    private GridViewHolder createGridViewHolder(ViewGroup parent, int layoutRes) {
        
        View view = inflater.inflate(layoutRes, parent, false);
        return new GridViewHolder(view);
    }
    
    /**
     * Only type-0 entities qualify, and without showAllItems they also need a thumbnail.
     * getItemCount and bindGridViewHolder both rely on this check for matching counts.
     */
    public final boolean isVisibleEntity(EntityItem entityItem) {
        return (
            entityItem.type == 0 && 
            (showAllItems || entityItem.hasThumbnail())
        );
    }
    
    public EntitiesGridAdapter(Context context, RequestManager requestManager) {
        
        showAllItems = true;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.requestManager = requestManager;
        // Both icons are tinted grey_400 before being placed into thumbOptions.
        Drawable placeholder = context.getDrawable(R.drawable.ic_image_white_24dp);
        placeholder.setTint(
            ContextCompat.getColor(
                context, 
                R.color.grey_400
            )  
        );
        Drawable errorDrawable = context.getDrawable(R.drawable.ic_broken_image_white_24dp);
        errorDrawable.setTint(
            ContextCompat.getColor(
                context,
                R.color.grey_400
            )
        );
        // CenterCrop fills the image view and crops any overflow; the placeholder shows while
        // loading and the error drawable shows if the load fails.
        thumbOptions = new RequestOptions().transform(
            new CenterCrop()
        ).placeholder(placeholder).error(errorDrawable);
    }
    
    @Override
    public int getItemCount() {
    
        // Walks the whole data list on every call, so the cost grows with the full list size, not
        // with the visible count.
        int count = 0;
        int numItems = size();
        for (int nextPos = 0; nextPos < numItems; ++nextPos) {
            EntityItem entityItem = getItem(nextPos);
            if (isVisibleEntity(entityItem)) {
                ++count;
            }
        }
        return count;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Every position uses the single type 10, the only type onCreateViewHolder accepts; any
        // other value throws IllegalArgumentException.
        return 10;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    
        if (viewType == 10)
            return createGridViewHolder(parent, R.layout.entity_list_grid_view);
        throw new IllegalArgumentException();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates GridViewHolder instances.
        bindGridViewHolder((GridViewHolder)holder, position);
    }
    
    @Override
    public int size() {
    
        if (dataSource != null) {
            // Throws ClassCastException if dataSource is any other EventsListContract
            // implementation.
            return ((EntityListEventPresenter) dataSource).size();
        }
        return 0;
    }
    
    @Override
    public EntityItem getItem(int position) {
        
        // Returns null when no data source is set; in that case size() is 0, so the adapter's own
        // loops never call this.
        EntityItem dataItem = null;
        if (dataSource != null) {
            dataItem = (EntityItem) ((EntityListEventPresenter) dataSource).getItem(position);
        }
        return dataItem;
    }
}
