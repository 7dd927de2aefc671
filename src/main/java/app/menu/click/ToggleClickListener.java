/*
 * Makes a tap on a toggle row flip its switch. Because the state always changes, setChecked fires
 * any checked-change listener set on the switch.
 */
package app.menu.click;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.menu.MenuAdapter;

public final class ToggleClickListener implements View.OnClickListener {
    public final MenuAdapter.ToggleViewHolder holder;

    public ToggleClickListener(MenuAdapter.ToggleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        boolean checked = ToggleClickListener.this.holder.toggle.isChecked();
        ToggleClickListener.this.holder.toggle.setChecked(!checked);
    }
}
