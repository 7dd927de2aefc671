package com.belbeza.lucid.mobile.app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import l.a.a;

/**
 * Extends OrmLiteSqliteOpenHelper directly, so no asset copy happens; onCreate and onUpgrade only
 * log, creating and migrating no tables.
 */
public class AssetsDatabaseHelper extends OrmLiteSqliteOpenHelper {

   private static final String LOG_TAG = AssetsDatabaseHelper.class.getSimpleName();

    public AssetsDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        a.d.a("onCreate...");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        a.d.a("onUpgrade, from %d to %d", oldVersion, newVersion);
    }
}
