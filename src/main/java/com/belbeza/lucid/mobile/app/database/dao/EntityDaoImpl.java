/*
 * Reads entity rows through OrmLite and shapes them for display. Set lookups read every row,
 * optionally narrowed by type in SQL, keep those in the id set in name order, then reorder the
 * list so that each listed group is followed directly by its listed descendants. Id queries select
 * only the id column in ascending order, and single-field lookups return a default when the row is
 * missing.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.belbeza.lucid.mobile.core.model.Entity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Data access for entity rows. Values are bound as query parameters; id sets are applied to the rows read.
 */
public class EntityDaoImpl
        extends BaseDaoImpl<Entity, Integer> implements EntityDao {

    public EntityDaoImpl(ConnectionSource connectionSource,
                     DatabaseTableConfig<Entity> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public EntityDaoImpl(ConnectionSource connectionSource, Class<Entity> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    @Override
    public Entity getEntity(int entityId) throws SQLException {
        return queryForId(entityId);
    }

    @Override
    public List<Entity> getEntities(Set<Integer> entityIds) throws SQLException {
        // A type of 0 never passes the greater-than-zero test below, so this overload applies no
        // type filter.
        return getEntities(entityIds, (byte) 0);
    }

    /**
     * The entities whose ids are in the set, by name. An entity type above 0 keeps only the
     * entities of that type.
     */
    @Override
    public List<Entity> getEntities(Set<Integer> entityIds, byte entityType) throws SQLException {
        List<Entity> entities = new ArrayList<>();
        // A null or empty set returns an empty list without touching the database.
        if (entityIds == null || entityIds.isEmpty()) {
            return entities;
        }
        QueryBuilder<Entity, Integer> qb = queryBuilder();
        if (entityType > 0) {
            qb.where().eq(Entity.ENTITY_TYPE_FIELD, new SelectArg(entityType));
        }
        qb.orderBy(Entity.NAME_FIELD, true);
        // Rows arrive sorted by name, so the filtered list is already in name order before
        // regrouping.
        for (Entity entity : qb.query()) {
            if (entityIds.contains(entity.getId())) {
                entities.add(entity);
            }
        }
        return groupsBeforeChildren(entities);
    }

    /**
     * The same entities, still by name, but each listed group followed at once by its listed
     * children, so no child shows above its group.
     */
    public static List<Entity> groupsBeforeChildren(List<Entity> byName) {
        Set<Integer> listed = new java.util.HashSet<>();
        for (Entity entity : byName) {
            listed.add(entity.getId());
        }
        List<Entity> ordered = new ArrayList<>();
        for (Entity entity : byName) {
            // An entity whose parent is also listed is skipped here because its parent's recursion
            // places it; one that names itself as parent, or whose parent is absent, is treated as
            // a root. Example by name: Alpha (id 1), Beta (id 2, parent 5), Gamma (id 5) gives
            // Alpha, Gamma, Beta.
            if (entity.getParentId() > 0 && entity.getParentId() != entity.getId() && listed.contains(entity.getParentId())) {
                continue;
            }
            addWithChildren(entity, byName, ordered);
        }
        return ordered;
    }

    private static void addWithChildren(Entity entity, List<Entity> byName, List<Entity> ordered) {
        // The contains check, which uses equals on Entity, keeps an entity from being added twice.
        if (ordered.contains(entity)) {
            return;
        }
        ordered.add(entity);
        // Children are scanned in name order, so siblings keep their name order under their group;
        // each level rescans the whole list.
        for (Entity child : byName) {
            if (child.getParentId() == entity.getId() && child.getId() != entity.getId()) {
                addWithChildren(child, byName, ordered);
            }
        }
    }

    @Override
    public List<Integer> getEntityIds() throws SQLException {
        return ids(queryBuilder());
    }

    @Override
    public List<Integer> getEntityIdsByType(byte entityType) throws SQLException {
        QueryBuilder<Entity, Integer> qb = queryBuilder();
        qb.where().eq(Entity.ENTITY_TYPE_FIELD, new SelectArg(entityType));
        return ids(qb);
    }

    @Override
    public List<Integer> getEntityIdsByFactSheetPath(String factSheetPath) throws SQLException {
        QueryBuilder<Entity, Integer> qb = queryBuilder();
        qb.where().eq(Entity.FACT_SHEET_PATH_FIELD, new SelectArg(factSheetPath));
        return ids(qb);
    }

    @Override
    public String getEntityName(int entityId) throws SQLException {
        Entity entity = queryForId(entityId);
        return entity == null ? null : entity.getName();
    }

    /**
     * -1 when the entity does not exist.
     */
    @Override
    public int getParentId(int entityId) throws SQLException {
        Entity entity = queryForId(entityId);
        return entity == null ? -1 : entity.getParentId();
    }

    private List<Integer> ids(QueryBuilder<Entity, Integer> qb) throws SQLException {
        // Only the id column is fetched, so the returned objects hold nothing but ids, and the ids
        // come back ascending.
        qb.selectColumns(Entity.ID_FIELD);
        qb.orderBy(Entity.ID_FIELD, true);
        List<Integer> ids = new ArrayList<>();
        for (Entity entity : qb.query()) {
            ids.add(entity.getId());
        }
        return ids;
    }
}
