/*
 * Loads every search index row from the database for SearchPresenter. It runs on the io scheduler
 * when the presenter attaches, and IndexUpdateConsumer receives its list.
 */
package app.search;

import app.core.MainApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class IndexLoader implements Callable {
    public final SearchPresenter presenter;

    public IndexLoader(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object call() {
        List indices = new ArrayList();
        // The rows are copied into a fresh list, so a list is returned even when the read fails.
        try {
            indices.addAll(MainApplication.getInstance().getDatabaseHelper().getSearchIndexDao().getSearchIndices());
        } catch (SQLException e) {
            // a failed read leaves the list empty
        }

        return indices;
    }
}
