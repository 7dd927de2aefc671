/*
 * Declares the single image query for an entity, which returns its image rows in display order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.EntityImage;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for EntityImage rows.
 */
public interface EntityImageDao extends Dao<EntityImage, Integer> {

    List<EntityImage> getImagesForEntity(int entityId) throws SQLException;
}
