package app.feature.list.viewholder;

import android.view.View;

import app.feature.list.listener.ChildSelectionListener;
import app.ui.listeners.ItemClickListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;

/**
 * A child click handler that logs the clicked position and calls the adapter's
 * {@link ItemClickListener} to notify listeners
 */
public final class ChildClickHandler implements View.OnClickListener {

    /**
     * The adapter is not stored here. It is reached through holder.childListener when the click
     * happens.
     */
    public final ChildViewHolder holder;
    public final View view;

    public ChildClickHandler(ChildViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Until the adapter sets childListener, clicks do nothing.
        if (holder.childListener != null) {
            int position = holder.getAdapterPosition();

            ChildSelectionListener listener = holder.childListener;
            timber.log.Timber.d("onChildClicked: %d", position);
            // childListener must be a FeaturesAdapter, otherwise this cast throws
            // ClassCastException.
            final ItemClickListener itemClickListener = (((FeaturesAdapter) listener).listener);
            if (itemClickListener != null) {
                // Reports the view given at construction, not the clicked v.
                itemClickListener.onItemClicked(position, view);
            }
        }
    }
}
