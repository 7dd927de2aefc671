package app.search;

import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.util.List;

public final class IndexUpdateConsumer implements g.a.k.c_2 {
    public final SearchPresenter presenter;

    public IndexUpdateConsumer(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(Object indices) {
        // Clears first so a reload replaces the indices instead of appending duplicates.
        presenter.indices.clear();
        presenter.indices.addAll((List<SearchIndex>) indices);
    }
}
