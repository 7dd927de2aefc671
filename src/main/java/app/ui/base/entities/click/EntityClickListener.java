/*
 * Reports a click on a list row to the adapter's selection listener, with the row's adapter
 * position read at click time so it reflects later inserts and removes. Nothing happens while no
 * listener is set.
 */
package app.ui.base.entities.click;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesListAdapter;

public final class EntityClickListener implements android.view.View.OnClickListener {

    public final EntitiesListAdapter.EntityViewHolder holder;

    public EntityClickListener(EntitiesListAdapter.EntityViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        EntitiesListAdapter adapter = holder.adapter;
        final int position = holder.getAdapterPosition();
        if (adapter.selectionListener != null) {
            adapter.selectionListener.onItemClicked(position, v);
        }
    }
}
