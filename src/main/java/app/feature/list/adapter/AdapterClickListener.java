package app.feature.list.adapter;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;

import app.ui.listeners.ViewClickListener;

/**
 * A view click listener that defers all handling to the adapter {@link ViewClickListener}
 */
public final class AdapterClickListener implements View.OnClickListener {

    public final FeaturesAdapter adapter;

    public AdapterClickListener(FeaturesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The field is read on every click, so a listener set after construction still applies.
        // While it is null, clicks are ignored.
        ViewClickListener viewClickListener = adapter.viewClickListener;
        if (viewClickListener != null) {
            viewClickListener.onViewClicked(view);
        }
    }
}
