/*
 * Declares one query beyond ORMLite's generic Dao: the images attached to a given state, in
 * display order.
 */
package com.belbeza.lucid.mobile.app.database.dao;

import com.j256.ormlite.dao.Dao;
import com.belbeza.lucid.mobile.core.model.StateImage;

import java.sql.SQLException;
import java.util.List;
import java.util.Set;

/**
 * Data access for StateImage rows.
 */
public interface StateImageDao extends Dao<StateImage, Integer> {

    List<StateImage> getImagesForState(int stateId) throws SQLException;
}
