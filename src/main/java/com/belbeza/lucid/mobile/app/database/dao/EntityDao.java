/*
 * Declares lookups of entities by id, id set, type and fact sheet path, plus single-field reads of
 * name and parent.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.Entity;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for entity rows.
 */
public interface EntityDao extends Dao<Entity, Integer> {

    Entity getEntity(int entityId) throws SQLException;

    List<Entity> getEntities(Set<Integer> entityIds) throws SQLException;

    /**
     * A type of 0 or less means no type filter in the implementation; results come back by name,
     * with groups before their children.
     */
    List<Entity> getEntities(Set<Integer> entityIds, byte entityType) throws SQLException;

    List<Integer> getEntityIds() throws SQLException;

    List<Integer> getEntityIdsByType(byte entityType) throws SQLException;

    List<Integer> getEntityIdsByFactSheetPath(String factSheetPath) throws SQLException;

    String getEntityName(int entityId) throws SQLException;

    int getParentId(int entityId) throws SQLException;
}
