/*
 * The click goes to whatever ViewClickListener the SettingsAdapter holds when the click happens.
 * The field is copied into a local once, so the null test and the call use the same value.
 */
package app.settings.listeners;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;

import app.ui.listeners.ViewClickListener;

/**
 * Forwards clicks to the adapter's listener, read at click time so later changes apply.
 */
public final class ToggleRowClickListener implements View.OnClickListener {

    public final SettingsAdapter adapter;

    public ToggleRowClickListener(SettingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        ViewClickListener l = adapter.listener;
        // A null listener means the click is dropped.
        if (l != null) l.onViewClicked(v);
    }
}
