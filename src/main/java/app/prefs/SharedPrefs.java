/*
 * Lazily created singleton whose getPreferences fetches the default shared preferences through the
 * application context on each call.
 */
package app.prefs;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.MainApplication;

public class SharedPrefs {

    public static SharedPrefs instance;

    public static SharedPrefs getInstance() {
        if (instance == null) instance = new SharedPrefs();
        return instance;
    }

    public final SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(MainApplication.getAppContext());
    }

}
