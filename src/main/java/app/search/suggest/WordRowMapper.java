package app.search.suggest;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * <p>Maps each raw result row to its first column.</p>
 */
public final class WordRowMapper implements RawRowMapper<String> {

    @Override
    public String mapRow(String[] columnNames, String[] resultColumns) {
        // Only the first column is used, so queries must select the word first.
        return resultColumns[0];
    }

}
