/*
 * Offers one static helper that sends a back press to the activity's OnBackPressedDispatcher.
 */
package com.belbeza.lucid.mobile.app.ui;

import androidx.activity.ComponentActivity;

/**
 * The default back behaviour of an activity, for code that has overridden onBackPressed and then
 * wants what the framework would have done (the activity's super.onBackPressed()).
 */
public final class BackNavigator {

    /**
     * Private and empty, so the class is used only through navigateBack.
     */
    private BackNavigator() {
    }

    /**
     * Runs the activity's back-press dispatcher: registered callbacks (a fragment back stack)
     * first, else the platform's back handling, which leaves the activity. The activity's own
     * onBackPressed override is not called again.
     */
    public static void navigateBack(ComponentActivity activity) {
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
