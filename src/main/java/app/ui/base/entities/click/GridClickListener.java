/*
 * Reports a click on a grid cell to the grid adapter's selection listener, with the cell's adapter
 * position read at click time. Nothing happens while no listener is set.
 */
package app.ui.base.entities.click;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;

public final class GridClickListener implements View.OnClickListener {

    public final EntitiesGridAdapter.GridViewHolder holder;

    public GridClickListener(EntitiesGridAdapter.GridViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        EntitiesGridAdapter adapter = holder.adapter;
        final int position = holder.getAdapterPosition();
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onItemClicked(position, v);
        }
    }
}
