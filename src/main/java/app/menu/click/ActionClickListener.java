package app.menu.click;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;

/**
 * Forwards a click on an action row to the adapter, passing the value from holder.getAdapterPosition().
 */
public final class ActionClickListener implements View.OnClickListener {
    public final MenuAdapter.ActionViewHolder holder;

    public ActionClickListener(MenuAdapter.ActionViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MenuAdapter.notifyItemClick(holder.adapter, holder.getAdapterPosition());
    }
}
