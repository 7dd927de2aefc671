/*
 * Implements SearchIndexDao with a single unfiltered ORMLite query that returns every search index
 * row sorted by ascending id.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for search_index rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class SearchIndexDaoImpl
        extends BaseDaoImpl<SearchIndex, Integer> implements SearchIndexDao {

    /**
     * Both constructors hand straight to BaseDaoImpl, which sets up the table mapping.
     */
    public SearchIndexDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<SearchIndex> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public SearchIndexDaoImpl(ConnectionSource connectionSource, Class<SearchIndex> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Every word of the index, in id order.
     */
    @Override
    public List<SearchIndex> getSearchIndices() throws SQLException {
        QueryBuilder<SearchIndex, Integer> qb = queryBuilder();
        // There is no where clause, so the whole table is loaded into one list. The ascending id
        // sort is the only ordering callers can rely on.
        qb.orderBy(SearchIndex.ID_FIELD, true);
        return qb.query();
    }
}
