package app.menu.click;

import app.menu.model.BaseMenuItem;

/**
 * Defines a callback interface for when an item is selected within a
 * {@link MenuFragment}.
 */
public interface MenuItemListener {
    /**
     * Notifies when an item is selected within a {@link MenuFragment}.
     *
     * @param item the item that was selected
     */
    void onItemSelected(int position, BaseMenuItem item);
}
