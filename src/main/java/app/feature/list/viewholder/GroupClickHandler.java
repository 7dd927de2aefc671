package app.feature.list.viewholder;

import android.view.View;

import app.feature.list.listener.ExpansionListener;
import app.feature.list.listener.GroupSelectionListener;
import app.features.model.FeatureItem;
import app.ui.listeners.ItemClickListener;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;

/**
 * A group click handler that logs the clicked position and calls the adapter's
 * {@link ItemClickListener} to notify listeners. For expandable items the group is expanded or
 * collapsed here and the {@link ExpansionListener} is notified.
 */
public final class GroupClickHandler implements View.OnClickListener {

    public final GroupViewHolder holder;
    public final View view;

    public GroupClickHandler(GroupViewHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Until the adapter sets groupListener, clicks do nothing, including expansion.
        if (holder.groupListener != null) {
            // The position is read when the click happens, not when the handler was built.
            int position = holder.getAdapterPosition();
            GroupSelectionListener listener = holder.groupListener;
            timber.log.Timber.d("onGroupClicked: %d", position);
            final ItemClickListener itemClickListener = ((FeaturesAdapter) listener).listener;
            if (itemClickListener != null) {
                // The item click listener is always notified first, whether or not the group then
                // toggles.
                itemClickListener.onItemClicked(position, view);
            }
            // Expansion uses item.index, not the clicked position, so the two can differ.
            final FeatureItem item = ((FeaturesAdapter) listener).getItemAt(position);
            // only feature types 1 and 2 can be expanded or collapsed
            final byte featureType = ((FeaturesAdapter) listener).getItem(item.index).featureType;
            final boolean expandable = featureType == 1 || featureType == 2;
            if (expandable) {
                boolean wasExpanded = ((FeaturesAdapter) listener)
                        .isGroupExpanded(item.index);
                // The new state is the opposite of the one just checked. For example, if group 3
                // was expanded, it collapses and onExpansionChanged(3, false) follows.
                if (wasExpanded) {
                    ((FeaturesAdapter) listener)
                            .collapseGroup(item.index);
                } else {
                    ((FeaturesAdapter) listener)
                            .expandGroup(item.index);
                }
                // The new state is taken from wasExpanded rather than queried again after the
                // toggle.
                boolean nowExpanded = !wasExpanded;
                final ExpansionListener expansionListener = ((FeaturesAdapter) listener).callback;
                // A null callback skips the notification, but the toggle has already happened.
                if (expansionListener != null) {
                    expansionListener.onExpansionChanged(item.index, nowExpanded);
                }
            }
        }
    }
}
