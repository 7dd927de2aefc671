/*
 * Forwards any click to the adapter's callback, read at click time so a callback set or cleared
 * later takes effect; while it is null, clicks are dropped.
 */
package app.ui.base.entities.click;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesListAdapter;

public final class AdapterClickListener implements View.OnClickListener {

    public final EntitiesListAdapter adapter;

    public AdapterClickListener(EntitiesListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onViewClicked(v);
        }
    }
}
