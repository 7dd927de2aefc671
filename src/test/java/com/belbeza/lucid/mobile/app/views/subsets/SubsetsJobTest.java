/*
 * Checks the subsets screen opened from the drawer. Choosing one feature subset and one entity
 * subset enables Apply, and applying finishes the screen and narrows the key's entities and
 * features while keeping the state already selected. A second test checks that toggling a subset
 * back leaves nothing pending, and that leaving with pending changes asks for confirmation, where
 * cancel keeps the screen and discard finishes it with nothing applied. clickRow finds a row by
 * its label after laying out the list, and button presses an action of the confirm dialog.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.core.MainApplication;
import app.matching.MatchingEngine;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J42: a feature subset and an entity subset chosen from the drawer and applied to the key. */
@RunWith(RobolectricTestRunner.class)
public class SubsetsJobTest {

    @Test
    public void featureAndEntitySubsetsLimitTheKey() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        // State 1 is selected before the subsets change so the test can check that it survives the
        // change.
        engine.selectState(1); // leaf spots or lesions: kept through the change of subsets
        AppHost.settle();
        AppHost.drawer(main, "subsets");
        SubsetsActivity subsets = (SubsetsActivity) AppHost.startNext();
        // Apply stays disabled while no change is pending.
        assertTrue(!subsets.mApplyButton.isEnabled());

        clickRow(subsets, "Leaf and lesion features");
        // Tab 1 holds the entity subsets, and the list is rebuilt after the tab changes, so the
        // test settles before looking for the row.
        subsets.mTabLayout.getTabAt(1).select();
        AppHost.settle();
        clickRow(subsets, "Diseases");
        assertTrue(subsets.mApplyButton.isEnabled());
        // Applying finishes the screen; the key changes are then read straight from the engine.
        AppHost.click(subsets, R.id.apply_button);
        assertTrue(subsets.isFinishing());

        // Kind 1 holds the chosen feature subset (3) and kind 2 the chosen entity subset (1).
        assertEquals(new HashSet<>(Arrays.asList(3)), engine.getSelectedSubsetIds((byte) 1));
        assertEquals(new HashSet<>(Arrays.asList(1)), engine.getSelectedSubsetIds((byte) 2));
        // Diseases: Blast, Brown spot, Bacterial leaf blight, Sheath blight; of them, spots or lesions leave 1, 2, 3, 7.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3, 7)), engine.getRestoredEntityIds());
        assertTrue(engine.isStateSelected(1));
        // The remaining page now shows four rows, matching the four restored entities.
        assertEquals(4, com.belbeza.lucid.mobile.app.ui.HistoryJobTest.remainingRows(main));
        // Leaf and lesion features: 2, 3 (now shown: spots selected) and 6; stem (4), sign (5), panicle (7) gone.
        for (int feature : new int[] {4, 5, 7}) {
            assertTrue("feature " + feature, !engine.activeFeatures.get(feature));
        }
        for (int feature : new int[] {2, 3, 6}) {
            assertTrue("feature " + feature, engine.activeFeatures.get(feature));
        }
    }

    @Test
    public void pendingChangesAreDiscardedOnlyWhenConfirmed() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        AppHost.drawer(main, "subsets");
        SubsetsActivity subsets = (SubsetsActivity) AppHost.startNext();
        clickRow(subsets, "Leaf and lesion features");
        // A second click undoes the first, so the Apply button goes back to disabled.
        clickRow(subsets, "Leaf and lesion features");   // toggled back: nothing pending
        assertTrue(!subsets.mApplyButton.isEnabled());
        clickRow(subsets, "Leaf and lesion features");

        subsets.onBackPressed();
        AppHost.settle();
        // The negative button closes the dialog and keeps the screen with its pending change.
        button(subsets, DialogAction.NEGATIVE);           // cancel: the screen stays
        assertTrue(!subsets.isFinishing());
        subsets.onBackPressed();
        AppHost.settle();
        button(subsets, DialogAction.POSITIVE);           // discard
        assertTrue(subsets.isFinishing());
        // Discarding finishes the screen with RESULT_CANCELED, and the key has no feature subset
        // selected.
        assertEquals(android.app.Activity.RESULT_CANCELED, org.robolectric.Shadows.shadowOf(subsets).getResultCode());
        assertTrue(engine.getSelectedSubsetIds((byte) 1).isEmpty());
    }

    /**
     * Clicks an action button of the dialog shown under "_confirm_dialog", then settles so that
     * its effect on the activity is visible.
     */
    private static void button(SubsetsActivity activity, DialogAction which) throws InterruptedException {
        androidx.fragment.app.DialogFragment confirm = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("_confirm_dialog");
        ((MaterialDialog) confirm.getDialog()).getActionButton(which).performClick();
        AppHost.settle();
    }

    private static void clickRow(SubsetsActivity activity, String name) throws InterruptedException {
        RecyclerView list = activity.mRecyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.text_view);
            // A row matches when its label equals the name and it has a container to click; rows
            // without a container are skipped.
            if (text != null && name.contentEquals(text.getText()) && row.findViewById(R.id.container) != null) {
                row.findViewById(R.id.container).performClick();
                AppHost.settle();
                return;
            }
        }
        throw new AssertionError("no subset row " + name);
    }
}
