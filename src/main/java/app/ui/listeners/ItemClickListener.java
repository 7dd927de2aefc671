/*
 * Callback for an item click, with its position and the clicked view.
 */
package app.ui.listeners;

import android.view.View;

public interface ItemClickListener {
    void onItemClicked(int position, View view);
}
