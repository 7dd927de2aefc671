/*
 * Maps raw ORMLite result rows to Integer values taken from their first column.
 */
package com.belbeza.lucid.mobile.app.database.dao.support;

import com.j256.ormlite.dao.RawRowMapper;

/**
 * Maps each raw result row to its first column as an Integer, so queries must select the id
 * column first.
 */
public final class IntRowMapper implements RawRowMapper<Integer> {

    @Override
    public Integer mapRow(String[] columnNames, String[] resultColumns) {
        // Integer.valueOf throws NumberFormatException if that column is null or not a decimal
        // integer.
        return Integer.valueOf(resultColumns[0]);
    }
}
