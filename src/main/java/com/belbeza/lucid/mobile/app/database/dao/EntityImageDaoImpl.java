/*
 * Reads the image rows of one entity through OrmLite. It binds the entity id as a query parameter
 * and returns the rows the query gives, with no further filtering.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.EntityImage;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for EntityImage rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class EntityImageDaoImpl
        extends BaseDaoImpl<EntityImage, Integer> implements EntityImageDao {

    public EntityImageDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<EntityImage> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public EntityImageDaoImpl(ConnectionSource connectionSource, Class<EntityImage> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    /**
     * The entity's images in position order.
     */
    @Override
    public List<EntityImage> getImagesForEntity(int entityId) throws SQLException {
        QueryBuilder<EntityImage, Integer> qb = queryBuilder();
        // SelectArg binds the id as a parameter instead of writing it into the SQL text.
        qb.where().eq(EntityImage.ENTITY_ID_FIELD, new SelectArg(entityId));
        // Position sorts first and id breaks ties, so two images that both have position 1 keep a
        // fixed order by id across calls.
        qb.orderBy(EntityImage.POSITION_FIELD, true).orderBy(EntityImage.ID_FIELD, true);
        return qb.query();
    }
}
