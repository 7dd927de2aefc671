/*
 * Persisted row of the dependency_score table that links a feature id and a state id to a one-byte
 * value, with DependencyScoreDaoImpl as its ORMLite DAO. The ids are plain Integer columns rather
 * than foreign objects, so loading a row does not load the feature or the state.
 */
package com.belbeza.lucid.mobile.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.belbeza.lucid.mobile.app.database.dao.DependencyScoreDaoImpl;

@DatabaseTable(tableName = "dependency_score", daoClass = DependencyScoreDaoImpl.class)
public class DependencyScore extends BaseModel {
    /**
     * Named byte codes for value; the field itself accepts any byte.
     */
    public interface DependencyScoreValue {
        byte ABSENT = 0;
        byte NEGATIVE = 1;
        byte POSITIVE = 2;
    }

    public static final String FEATURE_ID_FIELD = "feature_id";
    public static final String STATE_ID_FIELD = "state_id";
    public static final String VALUE_FIELD = "value";

    /**
     * Integer rather than int, so a row can hold null for an id that has not been set.
     */
    @DatabaseField(columnName = FEATURE_ID_FIELD)
    public Integer featureId;

    @DatabaseField(columnName = STATE_ID_FIELD)
    public Integer stateId;

    /**
     * A new row starts at 0, the same code as ABSENT.
     */
    @DatabaseField(columnName = VALUE_FIELD)
    public byte value = 0;

    public Integer getFeatureId() {
        return featureId;
    }

    public Integer getStateId() {
        return stateId;
    }

    public byte getValue() {
        return value;
    }

    public void setFeatureId(Integer featureId) {
        this.featureId = featureId;
    }

    public void setStateId(Integer stateId) {
        this.stateId = stateId;
    }

    public void setValue(byte value) {
        this.value = value;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(DependencyScore.class.getSimpleName()).append("[");

        sb.append("id=").append(getId());
        sb.append(",stateId=").append(stateId);
        sb.append(",featureId=").append(featureId);
        sb.append(",value=").append((int) value);

        sb.append("]");

        return sb.toString();
    }
}
