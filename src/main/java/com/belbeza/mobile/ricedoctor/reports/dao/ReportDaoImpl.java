/*
 * ORMLite DAO for Report rows that adds one query: every report, ordered by the _id column from
 * highest to lowest. A failed query becomes a logged error and an empty list.
 */
package com.belbeza.mobile.ricedoctor.reports.dao;

import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.mobile.ricedoctor.reports.model.Report;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for Report rows (the reports database), with a listing of every report, newest
 * first.
 */
public class ReportDaoImpl extends BaseDaoImpl<Report, Integer> implements ReportDao {

    /**
     * ORMLite's DaoManager creates a DAO class through a constructor that takes a ConnectionSource
     * and either a table config or the data class.
     */
    public ReportDaoImpl(ConnectionSource connectionSource,
                         DatabaseTableConfig<Report> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public ReportDaoImpl(ConnectionSource connectionSource, Class<Report> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * @return every report, newest (highest id) first; an empty list when the query fails
     */
    @Override
    public List<Report> getReports() {
        try {
            return queryBuilder().orderBy("_id", false).query();
        } catch (SQLException e) {
            // A failure and a table with no reports both return an empty list, so a caller cannot
            // tell them apart.
            Log.e("ReportDaoImpl", "exception reading reports: " + e.getMessage(), e);
            return new ArrayList<>();
        }
    }
}
