/*
 * Declares one query over the search index beyond ORMLite's generic Dao: every index row at once.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.SearchIndex;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for search_index rows.
 */
public interface SearchIndexDao extends Dao<SearchIndex, Integer> {

    List<SearchIndex> getSearchIndices() throws SQLException;
}
