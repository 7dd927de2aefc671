package app.search.listeners;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter;

import app.ui.listeners.ViewClickListener;

/**
 * Forwards clicks to the adapter's clickListener, read at click time, so a later change takes
 * effect.
 */
public final class SearchResultsClickListener implements View.OnClickListener {

    public final SearchResultsAdapter adapter;

    public SearchResultsClickListener(SearchResultsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // A null clickListener means the click is dropped.
        ViewClickListener listener = adapter.clickListener;
        if (listener != null) listener.onViewClicked(v);
    }
}
