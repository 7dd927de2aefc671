/*
 * An ORMLite helper that opens the named database through the library's normal path. Its onCreate
 * and onUpgrade only log, so no tables are created or migrated here.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import timber.log.Timber;

public class AssetsDatabaseHelper extends OrmLiteSqliteOpenHelper {

   private static final String LOG_TAG = AssetsDatabaseHelper.class.getSimpleName();

    public AssetsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        Timber.d("onCreate...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        Timber.d("onUpgrade, from %d to %d", oldVersion, newVersion);
    }
}
