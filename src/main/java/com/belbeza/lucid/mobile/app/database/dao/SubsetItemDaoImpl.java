/*
 * An ORMLite data-access object for SubsetItem rows with Integer ids. Besides the inherited
 * create, read, update and delete methods, it lists the item_id values of every row that belongs
 * to one subset.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.app.database.dao.support.IntRowMapper;
import com.belbeza.lucid.mobile.core.model.SubsetItem;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class SubsetItemDaoImpl
        extends BaseDaoImpl<SubsetItem, Integer> implements SubsetItemDao {

    public SubsetItemDaoImpl(ConnectionSource connectionSource,
                             DatabaseTableConfig<SubsetItem> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public SubsetItemDaoImpl(ConnectionSource
                                     connectionSource, Class<SubsetItem> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * Get the list of item ids in the subset.
     *
     * @param subsetId the subset id
     * @return the list of item ids
     */
    @Override
    public List<Integer> getItemIds(int subsetId) throws SQLException {
        GenericRawResults<Integer> results = null;
        try {
            QueryBuilder<SubsetItem, Integer> queryBuilder = queryBuilder();
            queryBuilder.selectColumns("item_id");
            queryBuilder.where().eq("subset_id", subsetId);
            // The built SQL selects only item_id, so IntRowMapper turns each result row into one
            // Integer. getResults reads every row into the list before the finally block closes
            // the results.
            results = queryRaw(queryBuilder.prepareStatementString(), new IntRowMapper());
            return results.getResults();
        } finally {
            // results is still null if building or running the query throws, so only a created
            // result set is closed. An IOException from close is ignored, so it never hides the
            // returned list or the original exception.
            if (results != null) {
                try {
                    results.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
