/*
 * Covers saved sessions. The first test selects a state and a numeric range, saves them under a
 * name from the history screen's menu, resets the key, restores the session from the list, deletes
 * it, and checks that the result handed back on leaving makes the main screen's remaining list
 * match again. The second test writes session files straight into the app's files directory, named
 * history_ then key, then time, and checks which are listed and which are deleted. The engine is
 * application-wide state shared with MainActivity, and the helpers dialog and positive reach
 * dialogs through their fragment tags.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.core.MainApplication;
import app.matching.MatchingEngine;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.mobile.ricedoctor_oriya.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J41: a session saved under a name, listed, restored into the key (lists refreshed), and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryJobTest {

    @Test
    public void saveListRestoreAndDeleteASession() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        engine.selectState(1);                                      // leaf spots or lesions
        engine.selectFeature(6, NumericInputHolder.range("10", "20")); // lesion length 10-20 mm
        AppHost.settle();
        // The remaining count under this selection is kept to compare against after the reset and
        // after the restore.
        int remaining = engine.getRemainingCount();

        AppHost.drawer(main, "history");
        // The started intent is kept so that the history screen's result can later be delivered
        // against it.
        Intent started = AppHost.nextStarted();
        HistoryActivity history = (HistoryActivity) AppHost.start(started);
        // No session has been saved yet, so the list starts empty.
        assertEquals(0, history.adapter.getCount());

        shadowOf(history).clickMenuItem(R.id.action_save_session);
        AppHost.settle();
        MaterialDialog input = (MaterialDialog) dialog(history, "_input_dialog");
        ((EditText) input.getCustomView().findViewById(R.id.edit_text)).setText("Field 3");
        // Confirming the input dialog saves the session, and the list gains one row showing the
        // entered name.
        positive(input);
        assertEquals(1, history.adapter.getCount());
        ListView list = history.findViewById(android.R.id.list);
        TextView name = history.adapter.getView(0, null, list).findViewById(R.id.name_text_view);
        assertEquals("Field 3", name.getText().toString());

        // restartKey clears the selection, so state 1 is deselected and more entities remain, both
        // in the engine and in the main screen's list.
        main.restartKey();
        AppHost.settle();
        assertFalse(engine.isStateSelected(1));
        assertTrue(engine.getRemainingCount() > remaining);
        assertTrue(remainingRows(main) > remaining);

        // Tapping the row only asks for confirmation; the state and range come back once the
        // positive button is pressed, and the remaining count then equals the saved one.
        list.performItemClick(null, 0, 0);
        AppHost.settle();
        positive((MaterialDialog) dialog(history, "_confirm_dialog"));
        assertTrue(engine.isStateSelected(1) && engine.isFeatureSelected(6));
        // The input's text form is compared with spaces removed, so "10 - 20" and "10-20" both
        // pass.
        assertEquals("10-20", String.valueOf(engine.getInputFor(6)).replace(" ", ""));
        assertEquals(remaining, engine.getRemainingCount());
        assertTrue(history.restoredSession);

        history.adapter.getView(0, null, list).findViewById(R.id.trash_icon).performClick();
        AppHost.settle();
        positive((MaterialDialog) dialog(history, "_confirm_dialog"));
        assertEquals(0, history.adapter.getCount());
        // Deleting removes the file as well as the row: no file starting with "history_" is left.
        assertEquals(0, history.getFilesDir().list((d, n) -> n.startsWith("history_")).length);

        history.onBackPressed();
        assertTrue(history.isFinishing());
        // Delivering the history screen's result to the main screen makes it refresh, so its list
        // shows the restored count again.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(history).getResultIntent());
        AppHost.settle();
        assertEquals(remaining, remainingRows(main));
    }

    @Test
    public void sessionsOfThisKeyListedNewestFirstAndOldVersionsRemoved() throws Exception {
        MainActivity main = AppHost.startMain();
        java.io.File dir = main.getFilesDir();
        // For the key "main", the session with key_version 0 is deleted as outdated, the one
        // without key_version and the one with version 1 are kept, and the cut-short file is
        // skipped. The "pests" file belongs to another key, so it is neither listed nor deleted.
        write(dir, "history_main_1000.json", "{\"events\":[{\"event_type\":1,\"item_id\":1}],\"time\":1000,\"name\":\"old\",\"key_version\":0}");
        write(dir, "history_main_2000.json", "{\"events\":[],\"time\":2000,\"name\":\"unversioned\"}");
        write(dir, "history_main_3000.json", "{\"events\":[],\"time\":3000,\"name\":\"current\",\"key_version\":1}");
        write(dir, "history_pests_4000.json", "{\"events\":[],\"time\":4000,\"name\":\"other key\",\"key_version\":0}");
        write(dir, "history_main_5000.json", "{\"events\":[");   // cut short: not listed

        AppHost.drawer(main, "history");
        HistoryActivity history = (HistoryActivity) AppHost.startNext();
        // Two sessions are listed, newest time first: 3000 before 2000.
        assertEquals(2, history.adapter.getCount());
        assertEquals("current", history.sessions.get(0).name);
        assertEquals("unversioned", history.sessions.get(1).name);
        assertFalse(new java.io.File(dir, "history_main_1000.json").exists());
        assertTrue(new java.io.File(dir, "history_pests_4000.json").exists());
    }

    private static void write(java.io.File dir, String name, String json) throws java.io.IOException {
        java.nio.file.Files.write(new java.io.File(dir, name).toPath(), json.getBytes("UTF-8"));
    }

    static android.app.Dialog dialog(androidx.fragment.app.FragmentActivity activity, String tag) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // Throws NullPointerException when no fragment has this tag, so callers settle before
        // looking a dialog up.
        return fragment.getDialog();
    }

    /**
     * Clicks the confirm button and settles, so whatever the click started has finished before the
     * next check.
     */
    static void positive(MaterialDialog dialog) throws InterruptedException {
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
    }

    /**
     * Counts the adapter rows of the remaining page among the main screen's fragments, and fails
     * the test when that page is not attached.
     */
    public static int remainingRows(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RemainingFragment) {
                RecyclerView view = ((RemainingFragment) f).mRecyclerView;
                return view.getAdapter().getItemCount();
            }
        }
        throw new AssertionError("no remaining page");
    }
}
