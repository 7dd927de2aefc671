/*
 * Click handler for a subsets list row that reads the row's current adapter position and acts only
 * on items of view type 1. Such an item has its selected flag flipped, reported to the adapter's
 * listener when one is set, and its row redrawn.
 */
package app.subsets;

import android.view.View;

import app.subsets.model.SelectableItem;
import app.subsets.model.SubsetListItem;
import app.ui.listeners.SubsetListener;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsAdapter;

public class SubsetClickListener implements View.OnClickListener {

    public final SubsetsAdapter.SubsetViewHolder holder;

    public final SubsetsAdapter adapter;

    public SubsetClickListener(SubsetsAdapter adapter, SubsetsAdapter.SubsetViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        SelectableItem item = adapter.items.get(position);
        if (item.getViewType() == 1) {
            // toggle the subset, report it and refresh its row
            SubsetListItem subsetItem = (SubsetListItem) item;
            // XOR with true flips the flag, so false becomes true and true becomes false.
            subsetItem.selected ^= true;
            SubsetListener listener = adapter.listener;
            // The listener is optional.
            if (listener != null) {
                listener.setItemSelected(subsetItem.subset.getId(), subsetItem.selected);
            }
            adapter.notifyItemChanged(position);
        }
    }
}
