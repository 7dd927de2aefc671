package app.menu.click;

import app.menu.model.BaseMenuItem;

import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;

public final class MenuFragmentCallback implements MenuItemListener {
    public final MenuFragment fragment;

    public MenuFragmentCallback(MenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(int position, BaseMenuItem item) {
        MenuItemListener listener = fragment.hostListener;

        // Falls back to getTargetFragment() only when no host listener is set; if that is null or not a
        // MenuItemListener, the selection is dropped.
        if (listener == null) {
            if (fragment.getTargetFragment() == null || !(fragment.getTargetFragment() instanceof MenuItemListener)) {
                return;
            }

            listener = (MenuItemListener) fragment.getTargetFragment();
        }

        listener.onItemSelected(position, item);
    }
}
