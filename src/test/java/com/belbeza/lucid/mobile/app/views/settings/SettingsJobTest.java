/*
 * Follows the key options from the settings screen into the matching engine. Turning two options
 * off must change the engine's flags and the stored preferences together, and the next selected
 * state must then be matched under the stricter rules. Reset must remove the stored values,
 * restore the key's own flags and match the current selection again. The public row helper lays
 * out a settings list and finds a row by the key tagged on its container; DownloadsJobTest reuses
 * it.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.core.MainApplication;
import app.matching.MatchingEngine;
import app.snackbar.PreferenceNotifier;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J50: the key options change the next match; reset gives back the key's own options. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void freshPreferences() {
        // Cleared so that a new notifier is created for this test's application, and preference
        // changes are not sent to an instance left over from an earlier test.
        PreferenceNotifier.instance = null; // a static: it would keep the previous test's app
    }

    @Test
    public void optionsChangeTheNextMatchAndResetRestoresTheKeyDefaults() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppHost.app());
        assertTrue(engine.allowMisints && engine.retainUncerts);     // the sample key's own options

        AppHost.drawer(main, "settings");
        SettingsActivity settings = (SettingsActivity) AppHost.startNext();
        // Opening a group swaps the list inside the same activity, which is why the title changes
        // here and back later returns to the top level without finishing.
        row(settings.mRecyclerView, "group_key_options").performClick();
        AppHost.settle();
        assertEquals("Key options", settings.getTitle().toString());

        // the row body flips "allow misinterpretations"; the switch itself flips "retain uncertainties"
        row(settings.mRecyclerView, "key_allow_misints").performClick();
        // The switch is clicked directly, not the row body, because the two parts of a row act on
        // different preferences.
        row(settings.mRecyclerView, "key_retain_uncerts").findViewById(R.id.toggle).performClick();
        AppHost.settle();
        // The flags are read from the engine itself, which shows the change reaches the key
        // straight away.
        assertFalse(engine.allowMisints || engine.retainUncerts);
        // The default passed here is true, so false means the value was stored as false and is not
        // simply absent.
        assertFalse(prefs.getBoolean("settings_key_allow_misints", true));
        assertFalse(prefs.getBoolean("settings_key_retain_uncerts", true));
        assertFalse(toggle(settings, "key_allow_misints").isChecked());

        // the next match: yellowing from the leaf tip is common in leaf blight, rare in brown spot,
        // uncertain in nothing, and misinterpreted for "other insect pests" (8), now discarded
        engine.selectState(2);
        AppHost.settle();
        // With misinterpretations not allowed, the state misinterpreted for entity 8 now discards
        // it, while the common and rare entities 2 and 3 stay.
        assertTrue(engine.discardedEntities.get(8));
        assertFalse(engine.discardedEntities.get(2) || engine.discardedEntities.get(3));
        // The remaining count under the strict options, used as the baseline after reset.
        int strict = engine.getRemainingCount();

        row(settings.mRecyclerView, "key_reset_defaults").performClick();
        AppHost.settle();
        assertTrue(engine.allowMisints && engine.retainUncerts);
        // Reset removes both keys instead of writing true, so the key's own options apply again.
        assertFalse(prefs.contains("settings_key_allow_misints") || prefs.contains("settings_key_retain_uncerts"));
        assertTrue(toggle(settings, "key_allow_misints").isChecked() && toggle(settings, "key_retain_uncerts").isChecked());
        // the selection is matched again under the defaults: the misinterpreted entity is back
        assertTrue(engine.isStateSelected(2));
        assertFalse(engine.discardedEntities.get(8));
        // Only entity 8 returns, so exactly one more entity remains than under the strict options.
        assertEquals(strict + 1, engine.getRemainingCount());

        settings.onBackPressed();                                   // back leaves the group first
        assertEquals("Settings", settings.getTitle().toString());
        assertFalse(settings.isFinishing());
    }

    /**
     * Returns the switch inside the row shown for the given key. The list is laid out again on
     * every call.
     */
    static SwitchCompat toggle(SettingsActivity settings, String key) {
        return row(settings.mRecyclerView, key).findViewById(R.id.toggle);
    }

    /** The row of a settings list that shows the given key, after the list has been laid out. */
    public static View row(RecyclerView list, String key) {
        // The list is measured and laid out at 1080x1920 to bind its rows; keys whose rows fall
        // below that height are not found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each key is tagged on its row's container under R.id.key. Rows without a container,
            // such as headers, give null and are skipped.
            View row = list.getChildAt(i).findViewById(R.id.container);
            if (row != null && key.equals(row.getTag(R.id.key))) {
                return row;
            }
        }
        throw new AssertionError("no settings row " + key);
    }
}
