/*
 * Typed data access for Report rows keyed by Integer, adding a report-list query.
 */
package com.belbeza.mobile.ricedoctor.reports.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.mobile.ricedoctor.reports.model.Report;

import java.util.List;

public interface ReportDao extends Dao<Report, Integer> {

    List<Report> getReports();

}
