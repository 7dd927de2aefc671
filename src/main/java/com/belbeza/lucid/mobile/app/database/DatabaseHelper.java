/*
 * Works on the asset-copied database of AssetDatabaseHelper and hands out one typed ORMLite DAO
 * per model class. Each getter builds its DAO through getDao on first call and caches it in a
 * field, so later calls reuse the same instance. The DAOs work through this helper's connection,
 * which comes from the parent's open methods, so closing the helper affects every DAO handed out.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.belbeza.lucid.mobile.app.database.dao.DependencyScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.EntityDao;
import com.belbeza.lucid.mobile.app.database.dao.EntityImageDao;
import com.belbeza.lucid.mobile.app.database.dao.FeatureDao;
import com.belbeza.lucid.mobile.app.database.dao.FeatureImageDao;
import com.belbeza.lucid.mobile.app.database.dao.NormalScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.NumericScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.ScopingScoreDao;
import com.belbeza.lucid.mobile.app.database.dao.SearchIndexDao;
import com.belbeza.lucid.mobile.app.database.dao.StateDao;
import com.belbeza.lucid.mobile.app.database.dao.StateImageDao;
import com.belbeza.lucid.mobile.app.database.dao.SubsetDao;
import com.belbeza.lucid.mobile.app.database.dao.SubsetItemDao;
import com.belbeza.lucid.mobile.core.model.DependencyScore;
import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.lucid.mobile.core.model.EntityImage;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.FeatureImage;
import com.belbeza.lucid.mobile.core.model.NormalScore;
import com.belbeza.lucid.mobile.core.model.NumericScore;
import com.belbeza.lucid.mobile.core.model.ScopingScore;
import com.belbeza.lucid.mobile.core.model.SearchIndex;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.lucid.mobile.core.model.StateImage;
import com.belbeza.lucid.mobile.core.model.Subset;
import com.belbeza.lucid.mobile.core.model.SubsetItem;

import java.sql.SQLException;

import timber.log.Timber;

/**
 * Helper class for loading prepopulated databases stored as assets.
 */
public class DatabaseHelper extends AssetDatabaseHelper {

    // dao instances
    private DependencyScoreDao dependencyScoreDao;
    /**
     * Each DAO field stays null until its getter first succeeds.
     */
    private EntityDao entityDao;
    private EntityImageDao entityImageDao;
    private FeatureDao featureDao;
    private FeatureImageDao featureImageDao;
    private NormalScoreDao normalScoreDao;
    private NumericScoreDao numericScoreDao;
    private ScopingScoreDao scopingScoreDao;
    private SearchIndexDao searchIndexDao;
    private StateDao stateDao;
    private StateImageDao stateImageDao;
    private SubsetDao subsetDao;
    private SubsetItemDao subsetItemDao;

    /**
     * Passes a null cursor factory, so openDatabase in the parent uses SQLite's default cursors.
     */
    public DatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    /**
     * The parent's open methods call only onOpen, never this method. The tables come already
     * filled from the copied asset, so this only logs.
     */
    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Timber.d("onCreate...");
    }

    /**
     * Version changes are handled by the parent recopying the asset, so no migration runs here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Timber.d("onUpgrade, from %d to %d", oldVersion, newVersion);
    }

    /**
     * getDao builds or looks up the DAO for the class. The cast succeeds only if the DAO ORMLite
     * returns for that class is a DependencyScoreDao. If getDao throws SQLException, the field
     * stays null and the next call tries again.
     */
    public DependencyScoreDao getDependencyScoreDao() throws SQLException {
        if (dependencyScoreDao == null) {
            dependencyScoreDao = (DependencyScoreDao) getDao(DependencyScore.class);
        }
        return dependencyScoreDao;
    }

    /**
     * Same lazy pattern. The EntityDao built on first call is returned on every later call.
     */
    public EntityDao getEntityDao() throws SQLException {
        if (entityDao == null) {
            entityDao = (EntityDao) getDao(Entity.class);
        }
        return entityDao;
    }

    public EntityImageDao getEntityImageDao() throws SQLException {
        if (entityImageDao == null) {
            entityImageDao = (EntityImageDao) getDao(EntityImage.class);
        }
        return entityImageDao;
    }

    /**
     * The cast requires ORMLite to return a FeatureDao for Feature; otherwise a ClassCastException
     * is thrown and nothing is cached.
     */
    public FeatureDao getFeatureDao() throws SQLException {
        if (featureDao == null) {
            featureDao = (FeatureDao) getDao(Feature.class);
        }
        return featureDao;
    }

    public FeatureImageDao getFeatureImageDao() throws SQLException {
        if (featureImageDao == null) {
            featureImageDao = (FeatureImageDao) getDao(FeatureImage.class);
        }
        return featureImageDao;
    }

    public NormalScoreDao getNormalScoreDao() throws SQLException {
        if (normalScoreDao == null) {
            normalScoreDao = (NormalScoreDao) getDao(NormalScore.class);
        }
        return normalScoreDao;
    }

    /**
     * A failed getDao leaves numericScoreDao null, so the lookup is retried on the next call.
     */
    public NumericScoreDao getNumericScoreDao() throws SQLException {
        if (numericScoreDao == null) {
            numericScoreDao = (NumericScoreDao) getDao(NumericScore.class);
        }
        return numericScoreDao;
    }

    public ScopingScoreDao getScopingScoreDao() throws SQLException {
        if (scopingScoreDao == null) {
            scopingScoreDao = (ScopingScoreDao) getDao(ScopingScore.class);
        }
        return scopingScoreDao;
    }

    /**
     * Built on first use like the other getters, through the connection of whichever database
     * handle the parent currently holds.
     */
    public SearchIndexDao getSearchIndexDao() throws SQLException {
        if (searchIndexDao == null) {
            searchIndexDao = (SearchIndexDao) getDao(SearchIndex.class);
        }
        return searchIndexDao;
    }

    public StateDao getStateDao() throws SQLException {
        if (stateDao == null) {
            stateDao = (StateDao) getDao(State.class);
        }
        return stateDao;
    }

    public StateImageDao getStateImageDao() throws SQLException {
        if (stateImageDao == null) {
            stateImageDao = (StateImageDao) getDao(StateImage.class);
        }
        return stateImageDao;
    }

    public SubsetDao getSubsetDao() throws SQLException {
        if (subsetDao == null) {
            subsetDao = (SubsetDao) getDao(Subset.class);
        }
        return subsetDao;
    }

    /**
     * Last of the cached getters; it follows the same rule as the others of building once, then
     * reusing.
     */
    public SubsetItemDao getSubsetItemDao() throws SQLException {
        if (subsetItemDao == null) {
            subsetItemDao = (SubsetItemDao) getDao(SubsetItem.class);
        }
        return subsetItemDao;
    }
}
