/*
 * Persisted row of the normal_score table that adds feature and state ids to the value and entity
 * id read from Score through getValue and getEntityId. NormalScoreDaoImpl is its ORMLite DAO.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.NormalScoreDaoImpl;

@DatabaseTable(tableName = "normal_score", daoClass = NormalScoreDaoImpl.class)
public class NormalScore extends Score {

    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String STATE_ID_FIELD = "state_id";

    /**
     * A plain Integer column, so a row may hold null and no Feature is loaded with it.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD)
    private Integer featureId;

    /**
     * Stored the same way as featureId: an id that may be null, with no state object behind it.
     */
    @DatabaseField(columnName = STATE_ID_FIELD)
    private Integer stateId;

    public Integer getFeatureId() {
        return featureId;
    }

    public Integer getStateId() {
        return stateId;
    }

    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(NormalScore.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",value=").append((int) getValue());
        sb.append(",entityId=").append(getEntityId());
        sb.append(",featureId=").append(featureId);
        sb.append(",stateId=").append(stateId);

        sb.append("]");

        return sb.toString();
    }
}
