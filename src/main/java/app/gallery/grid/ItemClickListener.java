package app.gallery.grid;

import android.view.View;

/**
 *
 * This simple listener passes on the click events from a grid image view to the
 * position listener of the adapter, using the adapter position of the view holder.
 *
 */

public final class ItemClickListener implements View.OnClickListener {

    public final GalleryGridAdapter adapter;
    public final GridViewHolder holder;

    public ItemClickListener(GalleryGridAdapter adapter, GridViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        if(adapter.listener != null) {
            // The position is read from the holder at click time, not when the listener is made.
            // Nothing happens without a listener.
            adapter.listener.onPositionClicked(holder.getAdapterPosition());
        }
    }
}
