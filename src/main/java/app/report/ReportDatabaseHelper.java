package app.report;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import app.util.AppUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.belbeza.mobile.ricedoctor.reports.dao.ReportDao;
import com.belbeza.mobile.ricedoctor.reports.model.Report;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * helper class for the reports db instance
 */
public class ReportDatabaseHelper extends OrmLiteSqliteOpenHelper {

    public static final String TAG = ReportDatabaseHelper.class.getSimpleName();

    private static final String DB_NAME = "reports.sqlite";
    private static final String ASSET_DB_PATH = "reports/" + DB_NAME;
    private static final int DB_VERSION = 1;

    public static ReportDatabaseHelper instance = null;

    public ReportDao reportDao;

    /**
     * copies the bundled database from assets if it does not exist yet
     */
    public ReportDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // The copy runs only when the file cannot be opened, so an existing database is never
        // replaced by the bundled one.
        if (!checkExists(context)) {
            copyDatabaseFromAssets(context);
        }
    }

    /**
     * check whether or not the database file already exists
     *
     * @param context application ctx
     * @return true/false
     */
    private boolean checkExists(Context context) {
        SQLiteDatabase database = null;
        try {
            String dbPath = context.getDatabasePath(DB_NAME).getPath();
            Log.d(TAG, "checkExists, dbPath: " + dbPath);
            // Opening read-write is the existence test. Any SQLiteException, including one from an
            // unreadable file, counts as missing, and the asset is then copied over the file.
            database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (SQLiteException e) {
            // ignore exception because database does not exist
        }
        boolean exists = database != null;
        if (database != null) {
            database.close();
        }
        return exists;
    }

    /**
     * helper method for copying the database from assets to the app database directory
     *
     * @param context android context
     */
    private void copyDatabaseFromAssets(Context context) {
        InputStream iStream = null;
        FileOutputStream oStream = null;
        try {
            Log.d(TAG, "copyDatabaseFromAssets, assetDbPath: " + ASSET_DB_PATH);
            iStream = context.getAssets().open(ASSET_DB_PATH);
            String dbPath = context.getDatabasePath(DB_NAME).getPath();
            Log.d(TAG, "copyDatabaseFromAssets, dbPath: " + dbPath);

            // ensure the parent directory exists
            File out = new File(dbPath);
            // On first run the database directory may not exist yet, and FileOutputStream would
            // then fail.
            if (!out.getParentFile().exists()) {
                out.getParentFile().mkdirs();
            }
            oStream = new FileOutputStream(out);
            AppUtils.copyStream(iStream, oStream);
            Log.d(TAG, "copyDatabaseFromAssets, done...");

        } catch (IOException e) {
            // A failed copy is only logged; the constructor still returns normally.
            Log.e(TAG, "exception copying database: " + e.getMessage(), e);
        } finally {
            if (iStream != null) {
                try {
                    iStream.close();
                } catch (IOException ex) {
                    // ignore io exception
                }
            }
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (IOException ex) {
                    // ignore io exception
                }
            }
        }
    }

    /**
     * The schema comes from the copied asset file; should that be missing, the report table is
     * created here from the Report model.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        Log.d(TAG, "onCreate...");
        try {
            TableUtils.createTableIfNotExists(connectionSource, Report.class);
        } catch (SQLException e) {
            Log.e(TAG, "exception creating the report table: " + e.getMessage(), e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
    }

    /**
     * public static getter for an instance of this class
     *
     * @param context Application context
     * @return the shared instance of this helper
     */
    public static synchronized ReportDatabaseHelper getInstance(Context context) {
        // Synchronized so that concurrent first calls build a single instance. The application
        // context is stored so the singleton does not keep an activity alive.
        if (instance == null) {
            instance = new ReportDatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    public ReportDao getReportDao() throws SQLException {
        // Created on first use and cached for later calls.
        if (reportDao == null) {
            reportDao = getDao(Report.class);
        }
        return reportDao;
    }
}
