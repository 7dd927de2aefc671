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
    }
}
