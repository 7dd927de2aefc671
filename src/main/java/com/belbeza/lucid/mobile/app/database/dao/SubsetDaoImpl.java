/*
 * Implements SubsetDao with ORMLite primary-key lookups and a type-filtered query. Lookups by type
 * go through getSubsets, so the id list and the subset list share ascending id order. Name lookups
 * give null for an unknown id.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for subset rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class SubsetDaoImpl
        extends BaseDaoImpl<Subset, Integer> implements SubsetDao {

    public SubsetDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<Subset> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public SubsetDaoImpl(ConnectionSource connectionSource, Class<Subset> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * null when there is no such subset.
     */
    @Override
    public Subset getSubset(int subsetId) throws SQLException {
        return queryForId(subsetId);
    }

    /**
     * The subsets of a type (1 features, 2 entities) in a list the caller may sort.
     */
    @Override
    public List<Subset> getSubsets(byte subsetType) throws SQLException {
        QueryBuilder<Subset, Integer> qb = queryBuilder();
        qb.where().eq(Subset.SUBSET_TYPE_FIELD, new SelectArg(subsetType));
        qb.orderBy(Subset.ID_FIELD, true);
        // Copying into a new ArrayList gives the caller a list it owns and can reorder without
        // touching the list ORMLite returned.
        return new ArrayList<>(qb.query());
    }

    @Override
    public List<Integer> getSubsetIdsByType(byte subsetType) throws SQLException {
        List<Integer> ids = new ArrayList<>();
        // Ids come out in the same ascending id order as getSubsets; a type with no subsets gives
        // an empty list.
        for (Subset subset : getSubsets(subsetType)) {
            ids.add(subset.getId());
        }
        return ids;
    }

    @Override
    public String getSubsetName(int subsetId) throws SQLException {
        Subset subset = queryForId(subsetId);
        // An unknown id gives null rather than an exception.
        return subset == null ? null : subset.getName();
    }
}
