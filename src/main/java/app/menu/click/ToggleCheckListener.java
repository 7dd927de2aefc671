/*
 * Reacts to a toggle row's switch changing state. It first stores the new state in the row's
 * ToggleItem model, then reports the row as clicked, so anything handling the click already sees
 * the updated flag.
 */
package app.menu.click;

import android.widget.CompoundButton;

import app.menu.model.BaseMenuItem;
import app.menu.model.ToggleItem;

import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;

public final class ToggleCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final MenuAdapter.ToggleViewHolder holder;

    public ToggleCheckListener(MenuAdapter.ToggleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        int position = holder.getAdapterPosition();
        BaseMenuItem model = holder.adapter.getItem(position);
        if (model instanceof ToggleItem) {
            ((ToggleItem) model).checked = checked;
        }
        // The click is reported even when the model at this position is not a ToggleItem.
        MenuAdapter.notifyItemClick(holder.adapter, position);
    }
}
