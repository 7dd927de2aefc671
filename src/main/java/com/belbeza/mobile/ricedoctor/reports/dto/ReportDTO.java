/*
 * Builds a flat, string-based copy of a Report: the Report constructor copies text fields and
 * dates as they are, turns the Double coordinates and Float accuracy into decimal strings with
 * "-1" for a missing value, and fills a blank contact phone with a fixed placeholder. The
 * no-argument constructor and the setters let the object be filled field by field instead, in
 * which case none of those conversions run. Report's image URIs and its two send flags are not
 * carried over.
 */
package com.belbeza.mobile.ricedoctor.reports.dto;

import android.annotation.SuppressLint;

import com.belbeza.mobile.ricedoctor.reports.model.Report;

import app.util.AppUtils;

import java.util.Date;
import java.util.Locale;

public class ReportDTO {

    private String uid;

    private String problem;

    private String variety;

    private String field;

    private String location;

    private String treatments;

    private String comments;

    /**
     * Taken unchanged from Report.getSelectionData, so its format is whatever the report stored
     * there.
     */
    private String selections;

    /**
     * Latitude, longitude and altitude hold strings made by formatDouble, so when built from a
     * Report a missing value is the text "-1" rather than null.
     */
    private String latitude;

    private String longitude;

    private String altitude;

    /**
     * Made by formatFloat from the report's Float accuracy, with "-1" when that was null.
     */
    private String accuracy;

    private String contactName;

    private String contactEmail;

    /**
     * Never blank right after the Report constructor runs, because a blank value is replaced with
     * "000-0000"; the setter can still store any value.
     */
    private String contactPhone;

    private String contactRole;

    private String userAgent;

    private String deviceIdentifier;

    private Date created;

    private Date submitted;

    /**
     * Leaves every field null, so neither the "-1" markers nor the phone placeholder are applied.
     */
    public ReportDTO() {

    }

    /**
     * A null report throws NullPointerException at the first getter call.
     */
    public ReportDTO(Report report) {
        this.uid = report.getUid();
        this.problem = report.getProblem();
        this.variety = report.getVariety();
        this.field = report.getField();
        this.location = report.getLocation();
        this.treatments = report.getTreatments();
        this.comments = report.getComments();
        this.selections = report.getSelectionData();
        this.latitude = formatDouble(report.getLatitude());
        this.longitude = formatDouble(report.getLongitude());
        this.altitude = formatDouble(report.getAltitude());
        this.accuracy = formatFloat(report.getAccuracy());
        this.contactName = report.getContactName();
        this.contactEmail = report.getContactEmail();
        this.contactPhone = report.getContactPhone();
        this.contactRole = report.getContactRole();
        this.userAgent = report.getUserAgent();
        this.deviceIdentifier = report.getDeviceIdentifier();
        this.created = report.getCreated();
        this.submitted = report.getSubmitted();
        // Runs after the copy so that the placeholder replaces whatever value AppUtils.isBlank
        // judged blank, whether null or empty.
        if(AppUtils.isBlank(this.contactPhone)){
            this.contactPhone = "000-0000";
        }
    }

    /**
     * Null and NaN both become "-1"; any other value is printed with six decimals, e.g. 14.5 gives
     * "14.500000". String.format without a Locale uses the default format locale, so the decimal
     * separator can be a comma on some devices; the annotation only silences the lint warning for
     * that.
     */
    @SuppressLint("DefaultLocale")
    private String formatDouble(Double input) {
        return (input == null || Double.isNaN(input)) ? "-1" : String.format("%f", input);
    }

    /**
     * Same output shape as formatDouble, e.g. 3.25f gives "3.250000" and null gives "-1", but the
     * locale is passed explicitly and only null is mapped to "-1".
     */
    private String formatFloat(Float input) {
        return (input != null) ? String.format(Locale.getDefault(), "%f", input) : "-1";
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getComments() {
        return comments;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContactRole() {
        return contactRole;
    }

    public Date getCreated() {
        return created;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    public String getField() {
        return field;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getProblem() {
        return problem;
    }

    public String getSelections() {
        return selections;
    }

    public Date getSubmitted() {
        return submitted;
    }

    public String getTreatments() {
        return treatments;
    }

    public String getUid() {
        return uid;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getVariety() {
        return variety;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContactRole(String contactRole) {
        this.contactRole = contactRole;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeviceIdentifier(String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    public void setField(String field) {
        this.field = field;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setSelections(String selections) {
        this.selections = selections;
    }

    public void setSubmitted(Date submitted) {
        this.submitted = submitted;
    }

    public void setTreatments(String treatments) {
        this.treatments = treatments;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    @Override
    public String toString() {
        // Shows only the uid, e.g. "ReportDTO[uid=abc]" or "ReportDTO[uid=null]"; no other field
        // appears.
        return "ReportDTO[" + new StringBuilder("uid=")
                .append(uid)
                .toString() + "]";
    }
}
