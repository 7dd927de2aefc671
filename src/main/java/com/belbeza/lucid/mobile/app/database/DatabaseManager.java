/*
 * Caches one DatabaseHelper per name and version for the whole process, so repeated callers share
 * a single instance.
 */
package com.belbeza.lucid.mobile.app.database;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one DatabaseHelper per key database (name and version), created on first use and
 * kept for the life of the process, since every DAO access goes through here.
 */
public final class DatabaseManager {

    private static final Map<String, DatabaseHelper> helpers = new HashMap<>();

    private DatabaseManager() {
    }

    /**
     * Synchronized so two threads asking for the same key cannot both miss and build two helpers.
     */
    public static synchronized DatabaseHelper getHelper(Context context, String name, int version) {
        String key = name + ":" + version;
        DatabaseHelper helper = helpers.get(key);
        if (helper == null) {
            // The application context is kept because the helper lives for the process and would
            // otherwise hold the caller's context.
            helper = new DatabaseHelper(context.getApplicationContext(), name, version);
            helpers.put(key, helper);
        }
        return helper;
    }
}
