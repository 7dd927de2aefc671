/*
 * Holds process-wide state: the key collection parsed from the keys.xml asset at startup, the
 * selected key, and the single MatchingEngine that keys are applied to. onCreate publishes the
 * instance for the static accessors, creates the engine and parses the keys, so nearly everything
 * here works only after it has run. Selection flows through initKey or applyKey, which configure
 * the engine from the key's options and save the key id to private preferences. getSelectedKey
 * reloads that saved id lazily when no key is selected yet. The is...Enabled checks combine a
 * resource flag with a per-key switch.
 */
package app.core;

import timber.log.Timber;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import app.keys.Key;
import app.keys.KeyCollection;
import app.log.DebugTree;
import app.matching.MatchingEngine;
import app.util.Marker;
import app.xml.XmlParseHandler;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.mobile.ricedoctor_oriya.R;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MainApplication extends Application {

    /**
     * Set in onCreate and null before that; getAppContext and getInstance test it and throw while
     * it is null.
     */
    public static MainApplication instance = null;

    /**
     * Created in onCreate when absent, then reconfigured by applyKey for each key chosen.
     */
    public MatchingEngine playerKey;

    /**
     * Assigned only when keys.xml parses successfully, so it stays null if the asset is missing or
     * malformed; checkKeysLoaded turns that into an IllegalStateException.
     */
    public KeyCollection keys;
    /**
     * Cached selection: null until initKey, applyKey or the first getSelectedKey call fills it.
     */
    public Key selectedKey;
    public int selectedIndex;
    public boolean initialised;
    // set once the disclaimer has been accepted in this process
    public boolean reallyInitialised;
    // set once the welcome page has been shown in this process
    public boolean welcomeShown;

    public MainApplication() {
    }

    public static Context getAppContext() {
        if (instance != null) {
            return instance.getApplicationContext();
        } else {
            throw new IllegalStateException("null instance");
        }
    }

    public static MainApplication getInstance() {
        if (instance != null) {
            return instance;
        } else {
            throw new IllegalStateException("null instance");
        }
    }

    /**
     * The database is chosen by the selected key's name and version, so a different key opens a
     * different helper. The call also triggers the lazy key load in getSelectedKey.
     */
    public DatabaseHelper getDatabaseHelper() {
        return com.belbeza.lucid.mobile.app.database.DatabaseManager.getHelper(getAppContext(),
                getSelectedKey().name, getSelectedKey().version);
    }

    public Marker getUnsupported() {
        throw new IllegalStateException("not implemented...");
    }

    // Analytics were taken out: these stand where the trackers were and are reached only when
    // analytics_enabled is on.
    public Marker getAnalytics() {
        return getUnsupported();
    }

    public Marker getAnalyticsTracker() {
        return getUnsupported();
    }

    public Marker getTracker() {
        return getUnsupported();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /**
     * Finds a key by name, ignoring case.
     *
     * @param name the name of the key
     * @return the matching Key, or null if not found
     */
    public Key findKey(String name) {
        // Linear scan that returns the first case-insensitive match, so with duplicate names the
        // earlier key wins. A null name throws NullPointerException once the list has at least one
        // key. An empty list returns null.
        checkKeysLoaded();
        for (Key key : keys.keys) {
            if (name.equalsIgnoreCase(key.name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Returns the name of the selected key.
     */
    public String getKeyName() {
        return getSelectedKey().name;
    }

    public MatchingEngine getPlayerKey() {
        if (playerKey != null) {
            return playerKey;
        } else {
            throw new IllegalStateException("null playerKey");
        }
    }

    /**
     * If loadSelectedKey yields null, the field stays null and the preference lookup runs again on
     * the next call.
     */
    public Key getSelectedKey() {
        if (selectedKey == null) {
            selectedKey = loadSelectedKey();
        }
        return selectedKey;
    }


    public void initKey() {
        Timber.d("initKey, entered..");
        checkKeysLoaded();
        // with more than one key use the one saved in the preferences, otherwise the only key
        if ((keys.keys != null ? keys.keys.size() : 0) > 1) {
            selectedKey = loadSelectedKey();
        } else {
            checkKeysLoaded();
            // Reached for one key, and also for zero keys or a null list. Those last two throw
            // IndexOutOfBoundsException or NullPointerException at get(0). With exactly one key,
            // any saved id is ignored.
            selectedKey = keys.keys.get(0);
        }
        applyKey(selectedKey);
    }

    /**
     * The key becomes the selection before any engine work, and it is saved in the finally block.
     * So the id is persisted even when configuring the engine throws, and the exception still
     * reaches the caller.
     */
    public void applyKey(final Key key) {

        Timber.d("initKey, key: " + key);

        selectedKey = key;

        try {

            // Throws IllegalStateException if onCreate has not created the engine; the finally
            // block still saves the key.
            MatchingEngine playerKey = getPlayerKey();

            // Only an engine that was already initialised is reset before the new key's options
            // are copied in.
            if (playerKey.initialized) {
                playerKey.reset();
            }
            // Each of the three key options is written both into the engine's config object and
            // onto the engine's own field, with settingsChanged after each field. initKey runs
            // last, once all options are in place.
            MatchingOptions options = playerKey.config;
            options.allowMisints = key.allowMisints;
            options.retainUncerts = key.retainUncerts;
            options.matchingType = key.matchingType;
            playerKey.allowMisints = key.allowMisints;
            playerKey.settingsChanged();
            playerKey.retainUncerts = key.retainUncerts;
            playerKey.settingsChanged();
            playerKey.matchingType = key.matchingType;
            playerKey.settingsChanged();
            playerKey.initKey();

        } finally {

            saveSelectedKey(key);
        }
    }

    public final Key loadSelectedKey() {
        SharedPreferences preferences = getSharedPreferences("LucidPrefs",
                MODE_PRIVATE);
        // Falls back to id 1 when nothing has been saved, so a first launch selects whatever key
        // keys.xml gives id 1. The keys field must already be loaded.
        int keyId = preferences.getInt("selected_key", 1);
        return keys.findKeyById(keyId);
    }

    public final void saveSelectedKey(Key key) {
        // save the new key id in preferences
        SharedPreferences.Editor edit = getSharedPreferences("LucidPrefs",
                MODE_PRIVATE).edit();
        edit.putInt("selected_key", key.id);
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        edit.commit();
    }

    public final void checkKeysLoaded() {
        if (keys == null) {
            throw new IllegalStateException("null keys, keys.xml not found?");
        }
    }

    /**
     * Both the app-wide resource flag and the selected key's own switch must be on. With the flag
     * off, the key is not even looked up.
     */
    public boolean isReportingEnabled() {
        if (FeatureFlags.getFlag(R.bool.enable_reporting))
            return getSelectedKey().enableReporting;
        return false;
    }

    public boolean isSearchEnabled() {
        // Either search resource flag opens the check; the selected key's enableSearch then
        // decides.
        if (FeatureFlags.getFlag(R.bool.enable_search) || FeatureFlags.getFlag(R.bool.use_custom_search))
            return getSelectedKey().enableSearch;
        return false;
    }

    /**
     * Depends only on the resource flag; no per-key switch applies.
     */
    public boolean isShareFactsheetEnabled() {
        if (FeatureFlags.getFlag(R.bool.enable_share_factsheet)) {
            return true;
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Published before anything else, so the static accessors work for the rest of startup and
        // for every later caller.
        instance = this;

        // plant the debug tree into the logger
        Timber.plant(new DebugTree());

        if (playerKey == null) {
            Timber.d("Initialising playerKey...");
            playerKey = new MatchingEngine();
        }
        Timber.d("loadKeysFromAssets...");

        InputStream is = null;
        try {
            is = getAssets().open("keys.xml");

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser;
            XmlParseHandler parseHandler = new XmlParseHandler(null);
            // Parser-creation and parse errors are rewrapped as IOException so the outer catch
            // logs them like a missing asset. In each failure case keys keeps its previous value,
            // which is null at startup, and onCreate still returns normally.
            try {
                parser = factory.newSAXParser();
                parser.parse(is, parseHandler);
                // Read only after parse returns without an exception.
                keys = parseHandler.keyCollection;
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }

            Timber.v("keys: %s", keys);

        } catch (IOException e) {
            Timber.w(e, "Exception parsing keys: %s", e.getMessage());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // close failures are ignored
                }
            }
        }
    }
}
