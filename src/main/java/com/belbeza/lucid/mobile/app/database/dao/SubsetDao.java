/*
 * Declares subset lookups by id and by subset type, returning whole subsets, their ids or a single
 * subset's name.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.Subset;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for subset rows.
 */
public interface SubsetDao extends Dao<Subset, Integer> {

    Subset getSubset(int subsetId) throws SQLException;

    List<Subset> getSubsets(byte subsetType) throws SQLException;

    List<Integer> getSubsetIdsByType(byte subsetType) throws SQLException;

    String getSubsetName(int subsetId) throws SQLException;
}
