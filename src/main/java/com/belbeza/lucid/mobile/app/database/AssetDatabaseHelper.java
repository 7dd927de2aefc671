/*
 * Opens a prepopulated SQLite database that is copied out of the app's assets into the app data
 * folder when it is missing or its stored version is older than the expected one.
 * getWritableDatabase copies or opens the file and stamps the version. getReadableDatabase tries
 * that path first and, if it throws SQLiteException, opens the file read-only. All three public
 * methods share one cached handle, mDatabase, and are synchronized. The mInitializing flag makes
 * them throw if they are called again while a handle is being opened, for example from onOpen.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.AppUtils;
import timber.log.Timber;

/**
 * <p>
 * Helper class for loading prepopulated databases stored as assets.
 * This version supports ORMLite.</p>
 */
public abstract class AssetDatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * The asset path is built as "<name>/databases/<name>.db", so a helper named "key" reads
     * "key/databases/key.db".
     */
    private static final String ASSETS_DATABASE_PATH = "databases";
    private static final String DATABASE_PATH = "databases";

    /**
     * Only one handle is held at a time: each successful open stores the new handle here and
     * closes the one it replaces.
     */
    private SQLiteDatabase mDatabase = null;
    /**
     * Set while a handle is being opened, so a nested call throws IllegalStateException instead of
     * recursing.
     */
    private boolean mInitializing = false;
    private final Context mContext;
    private final String mDatabasePath;

    private final String mName;
    private final int mVersion;
    private final SQLiteDatabase.CursorFactory mFactory;

    public AssetDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        if (version < 1) {
            throw new IllegalArgumentException("version must be >= 1");
        }

        if (name == null) {
            throw new IllegalArgumentException("name cannot be null");
        }

        mContext = context;
        mName = name;
        mFactory = factory;
        mVersion = version;

        // With a dataDir of "/data/data/pkg", the database file is
        // "/data/data/pkg/databases/<name>.db".
        mDatabasePath = context.getApplicationInfo().dataDir + "/" + DATABASE_PATH;
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {

        // An open cached handle is returned even if it is read-only.
        if (mDatabase != null && mDatabase.isOpen()) {
            return mDatabase;
        }

        if (mInitializing) {
            throw new IllegalStateException("getReadableDatabase called during activity_init!");
        }

        // The writable path is preferred, and only a SQLiteException from it leads to the
        // read-only attempt below.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            Timber.e(e, "unable to open read-write database, will try read-only..");
        }

        SQLiteDatabase db = null;
        try {
            mInitializing = true;
            db = openDatabase(mName, SQLiteDatabase.OPEN_READONLY);

            // A read-only handle cannot be restamped, so a stored version other than mVersion is
            // treated as an error.
            if (db.getVersion() != mVersion) {
                throw new SQLiteException("unable to upgrade read-only database: " + mName);
            }

            onOpen(db);

            Timber.d("opened read-only database: %s", mName);

            return db;

        } finally {
            mInitializing = false;

            // The previous handle is closed unless it is the one just opened. The cache takes db
            // even when it is still null because opening failed.
            if ((mDatabase != null) && (mDatabase != db)) {
                mDatabase.close();
            }

            mDatabase = db;
        }
    }

    /**
     * Returns null instead of throwing when the open fails, so callers test the result to decide
     * whether to copy the asset.
     */
    private SQLiteDatabase openDatabase(String dbName, int mode) {
        Timber.d("openDatabase, dbName: %s, mode: %d", dbName, mode);

        SQLiteDatabase db = null;

        try {
            db = SQLiteDatabase.openDatabase(mDatabasePath + "/" + dbName + ".db", mFactory, mode);
            Timber.d("opened database: %s", dbName);

        } catch (SQLiteException e) {
            Timber.e(e, "error opening database: %s, error: %s", dbName, e.getMessage());
        }

        return db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {

        // A cached read-only handle is not reused here; a writable one is opened in its place.
        if (mDatabase != null && mDatabase.isOpen() && !mDatabase.isReadOnly()) {
            return mDatabase;
        }

        if (mInitializing) {
            throw new IllegalStateException("getWritableDatabase called during activity_init!");
        }

        SQLiteDatabase db = null;
        try {
            mInitializing = true;

            db = createOrOpenDatabase(mName, false);

            int version = db.getVersion();
            Timber.d("db.version: %d", version);

            // Example: stored version 1 and mVersion 2 closes the handle, copies the asset over
            // the existing file, and sets the version to 2. A stored version at or above mVersion
            // is left as it is.
            if (version < mVersion) {
                Timber.i("expected db.version: %d, upgrading...", mVersion);

                db.close();
                db = createOrOpenDatabase(mName, true);
                db.setVersion(mVersion);
            }

            onOpen(db);

            Timber.d("opened read-write database: %s", mName);

        } catch (IOException e) {
            Timber.e(e, "exception opening database: %s", e.getMessage());

            if (db != null) {
                db.close();
                db = null;
            }
            // A SQLiteException lets getReadableDatabase fall back to read-only.
            throw new SQLiteException("unable to open database: " + mName, e);

        } finally {
            mInitializing = false;

            // Closes whatever handle was cached before, such as a read-only one.
            if (mDatabase != null) {
                mDatabase.close();
            }

            mDatabase = db;
        }

        return db;
    }

    @Override
    public synchronized void close() {

        // Closing while a handle is being opened would drop a handle that is only half set up, so
        // it is refused.
        if (mInitializing) {
            throw new IllegalStateException("close called during db activity_init!");
        }

        if (mDatabase != null && mDatabase.isOpen()) {
            mDatabase.close();
            mDatabase = null;
        }
    }

    /**
     * With force false, an existing file that opens is reused and the asset is copied only if the
     * open fails. With force true, the asset is always copied first.
     */
    private SQLiteDatabase createOrOpenDatabase(String dbName, boolean force) throws IOException {

        SQLiteDatabase db = null;

        if (force) {
            // by-pass check
        } else {
            // check if database exists
            db = openDatabase(dbName, SQLiteDatabase.OPEN_READWRITE);
            if (db != null) {
                // database already exists...
                return db;
            }
        }

        // database does not exist, copy from assets
        copyDatabaseFromAssets(dbName);

        // open newly copied database
        db = openDatabase(dbName, SQLiteDatabase.OPEN_READWRITE);

        return db;
    }

    /**
     * Creates the databases folder if needed. FileOutputStream truncates any existing file, so the
     * copy replaces it entirely.
     */
    private void copyDatabaseFromAssets(String dbName) throws IOException {
        Timber.d("copyDatabaseFromAssets, dbName: %s", dbName);

        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            String inputFileName = dbName + "/" + ASSETS_DATABASE_PATH + "/" + dbName + ".db";

            inputStream = mContext.getAssets().open(inputFileName);

            String outputFileName = mDatabasePath + "/" + dbName + ".db";

            File file = new File(outputFileName);

            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            outputStream = new FileOutputStream(file);

            AppUtils.copyStream(inputStream, outputStream);
            Timber.d("copied database: " + dbName);

        } catch (IOException e) {
            // The wrapped message adds the database name to the cause.
            throw new IOException("error copying database: " + dbName + ", error: " + e.getMessage(), e);

        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }
    }

    public String getName() {
        return mName;
    }
}
