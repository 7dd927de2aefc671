/*
 * Process-wide hub that registers once with the default shared preferences and forwards each
 * change to the listeners stored under the changed key. getInstance creates it lazily from the
 * application context with double-checked locking, and dispatch holds the instance lock.
 */
package app.snackbar;

import timber.log.Timber;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.core.MainApplication;
import app.util.AppUtils;

import java.util.List;
import java.util.WeakHashMap;

public class PreferenceNotifier implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static PreferenceNotifier instance;

    public WeakHashMap<String, List<Listener>> listeners = new WeakHashMap<>();

    public static PreferenceNotifier getInstance() {
        if (instance == null) {
            synchronized (PreferenceNotifier.class) {
                if (instance == null) {
                    instance = new PreferenceNotifier(MainApplication.getAppContext());
                }
            }
        }
        return instance;
    }

    public interface Listener {

        void onPreferenceChanged(String key);

    }

    public SharedPreferences preferences;

    public PreferenceNotifier(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The platform holds registered change listeners weakly; the static instance keeps this
        // one reachable.
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Timber.Tree logger = Timber.asTree();
        logger.d("notifyListeners: %s", key);
        synchronized (this) {
            List<Listener> list = listeners.get(key);
            logger.d("listeners: %s", list);
            // Listeners run in list order on the thread delivering the change, while this
            // instance's lock is held.
            if (AppUtils.hasItems(list)) {
                for (Listener listener : list) {
                    listener.onPreferenceChanged(key);
                }
            }
        }
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously, and the change then reaches onSharedPreferenceChanged above
        // through the registration.
        editor.commit();
    }

}
