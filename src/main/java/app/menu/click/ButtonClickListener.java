package app.menu.click;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;

/**
 * Forwards a click on a button row to the adapter, passing the value from holder.getAdapterPosition().
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final MenuAdapter.ButtonViewHolder holder;

    public ButtonClickListener(MenuAdapter.ButtonViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        MenuAdapter.notifyItemClick(holder.adapter, holder.getAdapterPosition());
    }
}
