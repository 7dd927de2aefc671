/*
 * Maps one row of search_index through ORMLite, read through SearchIndexDaoImpl. The matches
 * column is kept as raw text, and nothing here splits it into its pairs.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDaoImpl;

/**
 * Row of search_index: a word, its stem, and the entities it occurs in as space-separated
 * "entityId count" pairs.
 */
@DatabaseTable(tableName = "search_index", daoClass = SearchIndexDaoImpl.class)
public class SearchIndex extends BaseModel {

    public static final String WORD_FIELD = "word";
    public static final String STEM_FIELD = "stem";
    public static final String MATCHES_FIELD = "matches";

    @DatabaseField(columnName = WORD_FIELD)
    private String word;

    @DatabaseField(columnName = STEM_FIELD)
    private String stem;

    /**
     * Read as a single string such as "3 2 7 1", meaning entity 3 with count 2 and entity 7 with
     * count 1, in the class comment's pair layout.
     */
    @DatabaseField(columnName = MATCHES_FIELD)
    private String matches;

    public String getWord() {
        return word;
    }

    public String getStem() {
        return stem;
    }

    public String getMatches() {
        return matches;
    }

    /**
     * Leaves out the matches text and prints only id, word and stem.
     */
    @Override
    public String toString() {
        return SearchIndex.class.getSimpleName() + "[id=" + getId() + ",word=" + word + ",stem=" + stem + "]";
    }
}
