package app.search;

import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.util.List;

public final class IndexUpdateConsumer implements io.reactivex.functions.Consumer {
    public final SearchPresenter presenter;

    public IndexUpdateConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object indices) {
        // Clears first so a reload replaces the indices instead of appending duplicates.
        presenter.indices.clear();
        presenter.indices.addAll((List<SearchIndex>) indices);
        // A query run before the index was loaded (a picked suggestion, shown on resume) found
        // nothing: it is run again now.
        if (presenter.view instanceof com.belbeza.lucid.mobile.app.views.search.SearchActivity) {
            com.belbeza.lucid.mobile.app.views.search.SearchActivity screen = (com.belbeza.lucid.mobile.app.views.search.SearchActivity) presenter.view;
            if (app.util.AppUtils.isNonBlank(screen.lastQuery)) {
                screen.submitSearchQuery(screen.lastQuery, false);
            }
        }
    }
}
