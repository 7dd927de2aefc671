/*
 * getInstance creates the single instance on its first call from MainApplication's application
 * context and returns that same object afterwards. Because it is synchronized, two threads cannot
 * both create one. The ConnectivityManager is looked up once in the constructor and reused by
 * every caller.
 */
package app.snackbar;

import android.content.Context;
import android.net.ConnectivityManager;

import app.core.MainApplication;

/**
 * Holds the system ConnectivityManager, from the application context, for the download service's
 * network checks.
 */
public class NetworkHelper {

    public static NetworkHelper instance;

    public final ConnectivityManager connectivityManager;

    public NetworkHelper(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static synchronized NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper(MainApplication.getAppContext());
        }
        return instance;
    }
}
