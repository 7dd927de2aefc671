/*
 * Lazily created singleton that reads search options as boolean resources from the application
 * context. Each call reads the resource again, so no value is cached here.
 */
package app.search;

import android.content.Context;

import app.core.MainApplication;
import app.util.AppUtils;

public class SearchSettings {

    public static SearchSettings instance;

    public static SearchSettings getInstance() {
        if (instance == null) {
            instance = new SearchSettings();
        }
        return instance;
    }

    public final boolean isOptionEnabled(int optionId) {
        Context context = MainApplication.getAppContext();
        return AppUtils.getBooleanRes(context, optionId);
    }
}
