/*
 * Implements StateImageDao with one ORMLite query that filters images by state id and sorts them
 * for display.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.StateImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for StateImage rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class StateImageDaoImpl
        extends BaseDaoImpl<StateImage, Integer> implements StateImageDao {

    public StateImageDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<StateImage> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public StateImageDaoImpl(ConnectionSource connectionSource, Class<StateImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The state's images in position order.
     */
    @Override
    public List<StateImage> getImagesForState(int stateId) throws SQLException {
        QueryBuilder<StateImage, Integer> qb = queryBuilder();
        // A state with no images gives an empty list, not null.
        qb.where().eq(StateImage.STATE_ID_FIELD, new SelectArg(stateId));
        // Position decides the order and id breaks ties. Two images at position 0 with ids 7 and 3
        // come out as 3 then 7 on every call.
        qb.orderBy(StateImage.POSITION_FIELD, true).orderBy(StateImage.ID_FIELD, true);
        return qb.query();
    }
}
