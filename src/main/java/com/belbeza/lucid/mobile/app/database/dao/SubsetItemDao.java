/*
 * Declares one query beyond ORMLite's generic Dao: the item ids belonging to a given subset.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.SubsetItem;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for subset_item rows.
 */
public interface SubsetItemDao extends Dao<SubsetItem, Integer> {

    List<Integer> getItemIds(int subsetId) throws SQLException;
}
