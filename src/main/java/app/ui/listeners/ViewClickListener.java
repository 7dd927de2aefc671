/*
 * Callback for a click on a view, which the settings row listeners forward to.
 */
package app.ui.listeners;

import android.view.View;

public interface ViewClickListener {
    void onViewClicked(View view);
}
