/*
 * Feeds a RecyclerView with rows from an ItemSource of EntityItems, choosing an entity, group or
 * empty-message row for each position. Resource flags, read once in the constructor, fix the row
 * layouts, child indenting and thumbnail transform, while listMode picks the empty message.
 * getItemViewType, onCreateViewHolder and onBindViewHolder share the view type numbers 0, 1 and 2.
 * Binding rewrites every tag, text, visibility and image on each call because rows are recycled.
 * size and getItem forward to dataSource, which may be null.
 */
package com.belbeza.lucid.mobile.app.views.entities.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.core.FeatureFlags;
import app.util.AppUtils;
import app.source.ItemSource;
import app.gallery.loader.ImageLoader;
import app.data.media.ItalicFormatter;
import app.ui.base.entities.model.EntityItem;
import app.ui.base.entities.click.AdapterClickListener;
import app.ui.base.entities.click.EntityClickListener;
import app.ui.listeners.ItemClickListener;
import app.ui.listeners.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.decor.ListViewHolder;
import timber.log.Timber;

/**
 * Lists entities and groups from dataSource and delegates its own ItemSource calls to it. An empty
 * source still yields one placeholder row.
 */
public class EntitiesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSource<EntityItem> {
    
    /**
     * The Glide manager used both to load thumbnails and to clear images from rows.
     */
    public final RequestManager  requestManager;
    public final LayoutInflater inflater;
    /**
     * Built once in the constructor and passed with every thumbnail load, so all rows share one
     * transform.
     */
    public final RequestOptions thumbOptions;
    
    /**
     * Compared only with 1 in onCreateViewHolder, to pick the empty-row message.
     */
    public final int listMode;
    /**
     * Both flags are overwritten from app resources in the constructor.
     */
    public boolean indentChildren = false;
    public boolean thumbAlignRight = true;
    
    /**
     * Not set by the constructor, so it is null until assigned. size and getItem treat null as an
     * empty list.
     */
    public ItemSource<EntityItem> dataSource;
    public ViewClickListener callback;
    public ItemClickListener selectionListener;
    
    public class GroupViewHolder extends RecyclerView.ViewHolder {

        public final EntitiesListAdapter adapter = EntitiesListAdapter.this;
        
        @BindView(R.id.image_layout) public ViewGroup imageLayout;
        @BindView(R.id.image_view) public ImageView    imageView;
        @BindView(R.id.item_name) public TextView    itemName;
        @BindView(R.id.other_name) public TextView    otherName;
        
        public GroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
    
    public class EntityViewHolder extends RecyclerView.ViewHolder {

        public final EntitiesListAdapter adapter = EntitiesListAdapter.this;
    
        @BindView(R.id.image_layout) public ViewGroup imageLayout;
        @BindView(R.id.image_view) public ImageView    imageView;
        /**
         * Found with findViewById, so layouts without this icon leave it null.
         * bindEntityViewHolder checks for that.
         */
        @BindView(R.id.icon) public ImageView    icon; 
        @BindView(R.id.item_name) public TextView    itemName;
        @BindView(R.id.other_name) public TextView    otherName;

        public EntityViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row gets one click listener here. The thumbnail area gets its own in
            // createEntityViewHolder, so a tap there goes to that listener instead.
            itemView.setOnClickListener(new EntityClickListener(this));
        }
    }
    
    /**
     * Group rows show their names only.
     */
    private void bindGroupViewHolder(final GroupViewHolder holder, final int position) {
    
        Timber.v("bindEntityViewHolder, position: %d", position);
        EntityItem entityItem = getItem(position);
        // Tags are rewritten on every bind because recycled views keep the previous row's tags.
        holder.itemView.setTag(R.id.item_id, entityItem.id);
        holder.itemView.setTag(R.id.item_type, Byte.valueOf((byte) 3));
        // Unlike entity rows, group rows set no parent_id tag.
        holder.itemView.setTag(R.id.data_type, entityItem.type);
        holder.itemName.setText(entityItem.name);
        boolean hasOtherName = AppUtils.isNonBlank(entityItem.otherName);
        if (hasOtherName) {
            holder.otherName.setText(entityItem.otherName);
        }
        // Visibility is set on every bind, so a recycled row never shows stale other-name text.
        holder.otherName.setVisibility(
            hasOtherName ? 
                View.VISIBLE : 
                View.GONE
        );
        // The image is cleared as well as hidden, matching the entity path when there is no
        // thumbnail.
        ImageLoader.clearImage(
            requestManager, 
            holder.imageView
        );
        // group rows never show a thumbnail
        holder.imageLayout.setVisibility(View.GONE);
    }
    
    private void bindEntityViewHolder(final EntityViewHolder holder, final int position) {
        
        Timber.v("bindEntityViewHolder, position: %d", position);
        EntityItem entityItem = getItem(position);
        holder.itemView.setTag(R.id.item_id, entityItem.id);
        holder.itemView.setTag(R.id.item_type, Byte.valueOf((byte) 3));
        holder.itemView.setTag(R.id.data_type, entityItem.type);
        // Only entity rows carry the parent_id tag; it holds the same value the indent test below
        // reads.
        holder.itemView.setTag(R.id.parent_id, entityItem.parentId);
        // A parentId of -1 is treated as top level and never indented. The spacer is reset either
        // way, because views are recycled.
        if (indentChildren && entityItem.parentId != -1) {
            // The spacer is found by id on each bind rather than bound on the holder. Every entity
            // row layout must therefore contain R.id.spacer, or this call throws a
            // NullPointerException.
            holder.itemView.findViewById(R.id.spacer)
                .setVisibility(View.VISIBLE);
        } else
            holder.itemView.findViewById(R.id.spacer)
                .setVisibility(View.GONE);
        // The feature flags are read on each bind rather than cached in the adapter.
        if (FeatureFlags.isItalicisedNames()) {
            holder.itemName.setText(
                ItalicFormatter.getSpanned(
                    entityItem.name
                )  
            );          
        } else {
            holder.itemName.setText(
                entityItem.name
            );
        }
        boolean hasOtherName = AppUtils.isNonBlank(entityItem.otherName);
        if (hasOtherName) {
            if (FeatureFlags.isItalicisedOtherNames()) {
                holder.otherName.setText(
                    ItalicFormatter.getSpanned(
                        entityItem.otherName
                    )    
                );
            } else {
                holder.otherName.setText(
                    entityItem.otherName
                );
            }
        }
        holder.otherName.setVisibility(
            hasOtherName ? 
                View.VISIBLE : 
                View.GONE
        );
        boolean hasThumbnail = entityItem.hasThumbnail();
        // Without a thumbnail the image is cleared so a recycled view does not keep the previous
        // row's picture. The imageLayout tags are only set when it is visible.
        if (hasThumbnail) {
        
            // thumbnailPath is passed through AppUtils.getThumbsPath before loading, and every row
            // uses the same thumbOptions.
            String thumbPath = AppUtils.getThumbsPath(entityItem.thumbnailPath);
            ImageLoader.loadImageSimple(
                requestManager, 
                holder.imageView, 
                thumbPath, 
                thumbOptions
            );
            holder.imageLayout.setTag(R.id.item_type, Byte.valueOf((byte) 3));
            holder.imageLayout.setTag(R.id.item_id, entityItem.id);
            
        } else {
            
            ImageLoader.clearImage(
                requestManager, 
                holder.imageView
            );
        }
        holder.imageLayout.setVisibility(
            hasThumbnail ? 
                View.VISIBLE : 
                View.GONE
        );
        // For rows that have an icon, subkey items show the key drawable and all others hide it,
        // so a recycled row never keeps a key from an earlier item.
        if (holder.icon != null) {
    
            if (AppUtils.isSubkeyItem(entityItem)) {
            
                holder.icon.setImageResource(R.drawable.ic_key_black_24dp);
                holder.icon.setVisibility(View.VISIBLE);
                
            } else {
                
                holder.icon.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Row clicks are handled in the holder constructor. Taps on the thumbnail area get a separate
     * listener bound to this adapter.
     */
    public final EntityViewHolder createEntityViewHolder(ViewGroup parent, int layoutRes) {
        
        EntityViewHolder holder = new EntityViewHolder(inflater.inflate(layoutRes, parent, false));
        holder.imageLayout.setOnClickListener(new AdapterClickListener(this));
        return holder;    
    } 
    
    public final GroupViewHolder createGroupViewHolder(ViewGroup parent, int layoutRes) {
    
        // Group rows have no row-level click listener; only the thumbnail area gets one.
        GroupViewHolder holder = new GroupViewHolder(inflater.inflate(layoutRes, parent, false));
        holder.imageLayout.setOnClickListener(new AdapterClickListener(this));
        return holder;
    }
    
    /**
     * Every resource-driven choice is made here, once, so later changes to those resources do not
     * affect an adapter already built.
     */
    public EntitiesListAdapter(Context context, RequestManager requestManager, int listMode) {
    
        this.requestManager = requestManager;
        this.listMode = listMode;
        inflater = LayoutInflater.from(context);
        indentChildren = AppUtils.getAppBoolean(R.bool.entity_list_indent_children);
        thumbAlignRight = AppUtils.getAppBoolean(R.bool.entity_thumb_align_right);
        // entity_thumb_aspect_fit selects one set of thumbnail transforms. Otherwise a second set
        // uses the thumb_icon_corner dimension, in pixels.
        if (AppUtils.getAppBoolean(R.bool.entity_thumb_aspect_fit)) {
        
            // FitCenter scales the whole image to fit its target without cropping, keeping its
            // aspect ratio.
            thumbOptions = new RequestOptions().transform(new FitCenter());
            
        } else {
            
            int thumb_round_corner = AppUtils.getDimensionPixels(R.dimen.thumb_icon_corner);
            // CenterCrop runs before RoundedCorners, so the thumbnail is first cropped to fill its
            // target and then has its corners rounded with the thumb_icon_corner radius.
            thumbOptions = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(thumb_round_corner));
        }
    }
    
    @Override
    public int getItemCount() {
        // Reserves one row for the empty message: 0 items gives 1 row, and 5 items give 5.
        int numItems = size();
        return numItems == 0 ? 1 : numItems;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Row types are 0 for entity, 1 for group and 2 for the empty row. A position past the
        // data throws, except position 0 of an empty list.
        int numItems = size();
        if (position == 0 && numItems == 0) {
            return 2; // entity list empty
        } else if (position >= numItems) {
            throw new IllegalArgumentException();
        } else {
            EntityItem item = getItem(position);
            // An item type of 2 is drawn as a group row. Any other type value, including ones not
            // known here, is drawn as an entity row.
            if (item.type == 2)
                return 1; // group
            else
                return 0; // entity
        }
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    
        if (viewType == 0) {
            // thumbAlignRight chooses between the _right and _left layouts. Whichever is used must
            // provide every view the EntityViewHolder binding requires, plus the spacer.
            if (thumbAlignRight) {
                return createEntityViewHolder(parent, R.layout.entity_list_item_row_right);
            } else
                return createEntityViewHolder(parent, R.layout.entity_list_item_row_left);
            
        } else if (viewType == 1) {
            if (thumbAlignRight) {
                return createGroupViewHolder(parent, R.layout.entity_list_group_row_right);
            } else
                return createGroupViewHolder(parent, R.layout.entity_list_group_row_left);
    
        } else if (viewType == 2) {
        
            // listMode 1 shows the discarded-list message. Every other mode shows the
            // remaining-list message.
            View view = inflater.inflate(R.layout.entity_list_empty_row_new, parent, false);
            // The empty row is wrapped in a plain ListViewHolder and is never bound afterwards, so
            // its text is set once here.
            final TextView textView = view.findViewById(R.id.text_view);
            textView.setText(
                1 == listMode ? 
                    R.string.discarded_list_empty : 
                    R.string.remaining_list_empty
            );
            return new ListViewHolder(view);
        }
        // Reached only for a view type outside 0, 1 and 2, which getItemViewType never returns.
        throw new IllegalArgumentException();
    }
        
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    
        // The type is recomputed from the position rather than read from the holder. The casts
        // below rely on onCreateViewHolder having built the matching holder class for that type.
        int viewType = getItemViewType(position);
        // Type 2, the empty row, has nothing to bind.
        if (viewType == 0) {
            bindEntityViewHolder((EntityViewHolder)holder, position);
            
        } else if (viewType == 1) {
            bindGroupViewHolder((GroupViewHolder)holder, position);
        }
    }
    
    @Override
    public int size() {
        
        // Without a data source the size is 0, so only the empty row shows.
        if (dataSource != null) {
            // A negative size from the source is treated as 0, so a size of -1 still gives one
            // empty row in getItemCount.
            return Math.max(0, dataSource.size());
        }
        return 0;
    }
    
    @Override
    public EntityItem getItem(int position) {
    
        EntityItem entityItem = null;
        if (dataSource != null) {
            // Without a data source this returns null. Binding never reaches that case, because
            // size is then 0 and only the empty row exists, which is not bound.
            entityItem = dataSource.getItem(position);
        }
        return entityItem;
    }
}
