/*
 * Models one field report as an ORMLite row in the "report" table, with ReportDaoImpl named as its
 * DAO class, and lets it travel between Android components as a Parcelable. Each persisted field
 * is tied to its column through a public *_COLUMN constant. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order, since a parcel carries no field
 * names; null numbers and dates are written as -1 and restored as null on reading.
 * sendLocationData has no column, so it survives a parcel round trip but not a database save and
 * load. The has* and isSubmitted helpers derive state purely from which fields are null.
 */
package com.belbeza.mobile.ricedoctor.reports.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.core.model.BaseModel;
import com.belbeza.mobile.ricedoctor.reports.dao.ReportDaoImpl;

import java.util.Date;

/**
 * ORMLite reads the table name and DAO class from this annotation; getId and setId, used by
 * hasBeenSaved and the parcel code, come from the BaseModel hierarchy.
 */
@DatabaseTable(tableName = "report", daoClass = ReportDaoImpl.class)
public class Report extends BaseModel implements Parcelable {

    /**
     * Changing one of these values changes the column ORMLite reads and writes for that field.
     */
    public static final String UID_COLUMN = "uid";

    public static final String PROBLEM_COLUMN = "problem";

    public static final String VARIETY_COLUMN = "variety";

    public static final String FIELD_COLUMN = "field";

    public static final String LOCATION_COLUMN = "location";

    public static final String TREATMENTS_COLUMN = "treatments";

    public static final String COMMENTS_COLUMN = "comments";

    /**
     * Column for the sendSelectionData flag, which is stored as a nullable Boolean.
     */
    public static final String SEND_SELECTION_DATA_COLUMN = "send_selection_data";

    public static final String SELECTION_DATA_COLUMN = "selection_data";

    public static final String LATITUDE_COLUMN = "latitude";

    public static final String LONGITUDE_COLUMN = "longitude";

    public static final String ALTITUDE_COLUMN = "altitude";

    public static final String ACCURACY_COLUMN = "accuracy";

    public static final String CONTACT_NAME_COLUMN = "contact_name";

    public static final String CONTACT_EMAIL_COLUMN = "contact_email";

    public static final String CONTACT_PHONE_COLUMN = "contact_phone";

    public static final String CONTACT_ROLE_COLUMN = "contact_role";

    public static final String IMAGE_1_URI_COLUMN = "image_1_uri";

    public static final String IMAGE_2_URI_COLUMN = "image_2_uri";

    public static final String IMAGE_3_URI_COLUMN = "image_3_uri";

    public static final String USER_AGENT_COLUMN = "user_agent";

    public static final String DEVICE_IDENTIFIER_COLUMN = "device_identifier";

    public static final String CREATED_COLUMN = "created";

    public static final String SUBMITTED_COLUMN = "submitted";

    @SuppressWarnings("unused")
    @DatabaseField(columnName = UID_COLUMN)
    private String uid;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = PROBLEM_COLUMN)
    private String problem;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = VARIETY_COLUMN)
    private String variety;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = FIELD_COLUMN)
    private String field;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = LOCATION_COLUMN)
    private String location;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = TREATMENTS_COLUMN)
    private String treatments;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = COMMENTS_COLUMN)
    private String comments;

    /**
     * Nullable: writeToParcel writes only TRUE as 1, so both null and FALSE come back from a
     * parcel as FALSE.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = SEND_SELECTION_DATA_COLUMN)
    private Boolean sendSelectionData;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = SELECTION_DATA_COLUMN)
    private String selectionData;

    private boolean sendLocationData;

    /**
     * Latitude and longitude together decide hasLocationData; altitude and accuracy can be set or
     * null independently.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = LATITUDE_COLUMN)
    private Double latitude;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = LONGITUDE_COLUMN)
    private Double longitude;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = ALTITUDE_COLUMN)
    private Double altitude;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = ACCURACY_COLUMN)
    private Float accuracy;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = CONTACT_NAME_COLUMN)
    private String contactName;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = CONTACT_EMAIL_COLUMN)
    private String contactEmail;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = CONTACT_PHONE_COLUMN)
    private String contactPhone;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = CONTACT_ROLE_COLUMN)
    private String contactRole;

    /**
     * The three image URIs are independent slots; hasPhotos is true when any one of them is set.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = IMAGE_1_URI_COLUMN)
    private String image1Uri;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = IMAGE_2_URI_COLUMN)
    private String image2Uri;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = IMAGE_3_URI_COLUMN)
    private String image3Uri;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = USER_AGENT_COLUMN)
    private String userAgent;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = DEVICE_IDENTIFIER_COLUMN)
    private String deviceIdentifier;

    @SuppressWarnings("unused")
    @DatabaseField(columnName = CREATED_COLUMN)
    private Date created;

    /**
     * A non-null submitted date is exactly what isSubmitted tests.
     */
    @SuppressWarnings("unused")
    @DatabaseField(columnName = SUBMITTED_COLUMN)
    private Date submitted;

    /**
     * ORMLite needs this no-argument constructor to create objects for rows; it leaves every field
     * null or false.
     */
    public Report() {
        //empty constructor
    }

    /**
     * Parcel constructor
     *
     * @param source The parcel
     */
    public Report(Parcel source) {
        // The reads below mirror writeToParcel one for one; a field added or moved on one side
        // must be matched on the other, or every later value is read from the wrong position.
        setId(source.readInt());
        setUid(source.readString());
        setProblem(source.readString());
        setVariety(source.readString());
        setField(source.readString());
        setLocation(source.readString());
        setTreatments(source.readString());
        setComments(source.readString());
        // Only a byte of exactly 1 counts as true, matching the 1 or 0 that writeToParcel writes.
        setSendSelectionData((source.readByte() == 1));
        setSelectionData(source.readString());
        setSendLocationData((source.readByte() == 1));
        // A null coordinate was written as -1, and -1 is read back as null, so hasLocationData()
        // stays false for a report that had no position.
        setLatitude(nullIfMinusOne(source.readDouble()));
        setLongitude(nullIfMinusOne(source.readDouble()));
        setAltitude(nullIfMinusOne(source.readDouble()));
        // Accuracy is a float, so it is checked inline rather than through nullIfMinusOne, which
        // takes a double; a null written as -1f comes back as null.
        float accuracy = source.readFloat();
        setAccuracy(accuracy != -1 ? accuracy : null);
        setContactName(source.readString());
        setContactEmail(source.readString());
        setContactPhone(source.readString());
        setContactRole(source.readString());
        setImage1Uri(source.readString());
        setImage2Uri(source.readString());
        setImage3Uri(source.readString());
        setUserAgent(source.readString());
        setDeviceIdentifier(source.readString());
        //-1 marks a date that was null when written
        long createdTime = source.readLong();
        setCreated(createdTime != -1 ? new Date(createdTime) : null);
        long submittedTime = source.readLong();
        setSubmitted(submittedTime != -1 ? new Date(submittedTime) : null);
    }

    public Float getAccuracy() {
        return accuracy;
    }

    public Double getAltitude() {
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

    public String getImage1Uri() {
        return image1Uri;
    }

    public String getImage2Uri() {
        return image2Uri;
    }

    public String getImage3Uri() {
        return image3Uri;
    }

    public Double getLatitude() {
        return latitude;
    }

    public String getLocation() {
        return location;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getProblem() {
        return problem;
    }

    public String getSelectionData() {
        return selectionData;
    }

    public boolean getSendLocationData() {
        return sendLocationData;
    }

    public Boolean getSendSelectionData() {
        return sendSelectionData;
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

    /**
     * Check if the Report has been saved to the database
     *
     * @return true if the report has an id
     */
    public boolean hasBeenSaved() {
        return getId() > 0;
    }

    /**
     * Both latitude and longitude are required; a report with altitude and latitude but no
     * longitude still has no location data.
     */
    public boolean hasLocationData() {
        return latitude != null && longitude != null;
    }

    /**
     * At least one non-null slot is enough; an empty string still counts as a photo here.
     */
    public boolean hasPhotos() {
        return image1Uri != null || image2Uri != null || image3Uri != null;
    }

    /**
     * Judged only by the submitted date, so setSubmitted(null) makes the report count as
     * unsubmitted again.
     */
    public boolean isSubmitted() {
        return submitted != null;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAltitude(Double altitude) {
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

    public void setImage1Uri(String image1Uri) {
        this.image1Uri = image1Uri;
    }

    public void setImage2Uri(String image2Uri) {
        this.image2Uri = image2Uri;
    }

    public void setImage3Uri(String image3Uri) {
        this.image3Uri = image3Uri;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setSelectionData(String selectionData) {
        this.selectionData = selectionData;
    }

    public void setSendLocationData(boolean sendLocationData) {
        this.sendLocationData = sendLocationData;
    }

    public void setSendSelectionData(Boolean sendSelectionData) {
        this.sendSelectionData = sendSelectionData;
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

        // Lists every field, with id first, e.g. "Report[id=5,uid=..." and ending
        // ",submitted=null]" for a report not yet submitted.
        StringBuilder sb = new StringBuilder("Report[")
                .append(new StringBuilder("id=")
                        .append(getId())
                        .toString());

        //fields
        sb.append(",uid=").append(uid);
        sb.append(",problem=").append(problem);
        sb.append(",variety=").append(variety);
        sb.append(",field=").append(field);
        sb.append(",location=").append(location);
        sb.append(",treatments=").append(treatments);
        sb.append(",comments=").append(comments);

        sb.append(",sendSelectionData=")
                .append(sendSelectionData);
        sb.append(",selectionData=").append(selectionData);
        // sendLocationData is a primitive, so it always prints true or false, while
        // sendSelectionData can print null.
        sb.append(",sendLocationData=").append(sendLocationData);

        //location data
        sb.append(",latitude=")
                .append(latitude);
        // Concatenation gives the same text as append here, e.g. a null longitude prints
        // "longitude=null".
        sb.append(",longitude=" + longitude);
        sb.append(",altitude=" + altitude);
        sb.append(",accuracy=" + accuracy);

        //contact data
        sb.append(",contactName=").append(contactName);
        sb.append(",contactEmail=").append(contactEmail);
        sb.append(",contactPhone=").append(contactPhone);
        sb.append(",contactRole=").append(contactRole);

        //image paths
        sb.append(",image1Uri=").append(image1Uri);
        sb.append(",image2Uri=").append(image2Uri);
        sb.append(",image3Uri=").append(image3Uri);

        //user agent/device and submit info
        sb.append(",userAgent=").append(userAgent);
        sb.append(",deviceIdentifier=").append(deviceIdentifier);

        sb.append(",created=")
                .append(created);
        sb.append(",submitted=" + submitted)
                .append("]");
        return sb.toString();
    }

    //Parcelable implementation
    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    /**
     * Android finds this static field by the name CREATOR to rebuild Report objects from a parcel;
     * newArray supplies arrays of reports.
     */
    public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel in) {
            return new Report(in);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null destination is logged and nothing is written, rather than an exception being
        // thrown.
        if (dest == null) {
            Log.w("Report", "attempting to write parcel to null dest!");
            return;
        }
        // Each write here has a matching read in the Parcel constructor at the same position: id
        // comes first and submitted last.
        dest.writeInt(this.getId());
        dest.writeString(this.getUid());
        dest.writeString(this.getProblem());
        dest.writeString(this.getVariety());
        dest.writeString(this.getField());
        dest.writeString(this.getLocation());
        dest.writeString(this.getTreatments());
        dest.writeString(this.getComments());
        // Boolean.TRUE.equals avoids unboxing a null sendSelectionData, which would throw; null is
        // written as 0.
        dest.writeByte(Boolean.TRUE.equals(this.getSendSelectionData()) ? (byte) 1 : (byte) 0);
        dest.writeString(this.getSelectionData());
        dest.writeByte(this.getSendLocationData() ? (byte) 1 : (byte) 0);
        // Null numbers are written as -1, because primitive writes cannot hold null. The reader
        // turns -1 back into null.
        dest.writeDouble((this.getLatitude() != null) ? this.getLatitude() : -1);
        dest.writeDouble((this.getLongitude() != null) ? this.getLongitude() : -1);
        dest.writeDouble((this.getAltitude() != null) ? this.getAltitude() : -1);
        // Written with writeFloat and a float -1, matching the readFloat in the constructor.
        dest.writeFloat((this.getAccuracy() != null) ? this.getAccuracy() : -1);
        dest.writeString(this.getContactName());
        dest.writeString(this.getContactEmail());
        dest.writeString(this.getContactPhone());
        dest.writeString(this.getContactRole());
        dest.writeString(this.getImage1Uri());
        dest.writeString(this.getImage2Uri());
        dest.writeString(this.getImage3Uri());
        dest.writeString(this.getUserAgent());
        dest.writeString(this.getDeviceIdentifier());
        // Dates are written as epoch milliseconds from getTime, with -1 for null; the reader
        // rebuilds them with new Date.
        dest.writeLong((this.getCreated() != null) ? this.getCreated().getTime() : -1);
        dest.writeLong((this.getSubmitted() != null) ? this.getSubmitted().getTime() : -1);
    }


    /**
     * -1 is how writeToParcel writes a null number: it reads back as null.
     */
    private static Double nullIfMinusOne(double value) {
        // The comparison is exact, so a value such as -1.0000001 is kept as it is.
        return value != -1 ? value : null;
    }
}
