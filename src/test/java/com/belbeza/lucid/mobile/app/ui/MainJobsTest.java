/*
 * Drives the main screen under Robolectric through the app host: each test starts MainActivity,
 * fetches the matching engine from the application, then works pages, drawer rows, menus and
 * dialogs and checks titles, counts, started intents and snackbar texts. The helpers share the
 * per-test snacks list, which only this class's settle fills by polling the decor view, so snack()
 * sees texts shown during those settles and never during AppHost.settle. Selections go through
 * select and clickCheck, and dialogs are found by fragment tag and answered by clicking their
 * MaterialDialog buttons.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.core.MainApplication;
import app.events.EventBus;
import app.matching.MatchingEngine;
import app.prefs.SharedPrefs;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;
import com.belbeza.lucid.mobile.app.ui.drawer.ActionItem;
import com.belbeza.lucid.mobile.app.ui.drawer.TwoLineItem;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** J10-J15: the main screen on the sample key, as the start sequence opens it. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Earlier tests' main screens stay resumed and registered: each would queue its own snackbar
     * ahead of this test's, which the snackbar manager holds only weakly while it waits.
     */
    @Before
    public void dropEarlierListeners() {
        EventBus.instance = null; // listeners of earlier tests' screens
    }

    /** J10: pages with bottom navigation and counted titles; the drawer's counts and every row. */
    @Test
    public void pagesTitlesAndDrawerRows() throws Exception {
        // The counts come from the engine after the start, so the expected titles follow the
        // loaded key instead of fixed numbers.
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        int available = engine.getAvailableCount();
        int remaining = engine.getRemainingCount();
        // The features page, page 1, is shown first; the bottom navigation maps selections to page
        // 0 and remaining to page 2.
        assertEquals(1, main.getCurrentPage());
        assertEquals("Features (" + available + ")", title(main));
        main.bottomNavigation.setSelectedItemId(R.id.action_selections);
        // Flushes the main looper so the page change and the title update have both happened
        // before the asserts.
        AppHost.settle();
        assertEquals(0, main.getCurrentPage());
        assertEquals(R.id.action_selections, main.bottomNavigation.getSelectedItemId());
        assertEquals("Selected (0)", title(main));
        main.bottomNavigation.setSelectedItemId(R.id.action_remaining);
        AppHost.settle();
        assertEquals(2, main.getCurrentPage());
        assertEquals(R.id.action_remaining, main.bottomNavigation.getSelectedItemId());
        assertEquals("Remaining (" + remaining + ")", title(main));

        // the drawer's page rows as drawn, with the engine's counts
        List<String> shown = new ArrayList<>();
        // Only TwoLineItem rows carry a title and a count; getView with a null convertView
        // inflates a fresh row, so text1 and text2 read as drawn, for example "Features
        // selected=0" while nothing is selected.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            if (main.drawerAdapter.getItem(i) instanceof TwoLineItem) {
                View row = main.drawerAdapter.getView(i, null, main.drawerList);
                shown.add(((TextView) row.findViewById(R.id.text1)).getText() + "=" + ((TextView) row.findViewById(R.id.text2)).getText());
            }
        }
        assertEquals(Arrays.asList("Features=" + available, "Features selected=0", "Entities remaining=" + remaining,
                "Entities discarded=" + engine.getDiscardedCount()), shown);

        // every row the flags show, clicked: what it opens
        List<String> opened = new ArrayList<>();
        // Every clickable row starts from the same state: remaining page shown and drawer open, so
        // each row's effect is measured against that.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            Object item = main.drawerAdapter.getItem(i);
            if (!(item instanceof TwoLineItem) && !(item instanceof ActionItem)) {
                continue;
            }
            // Starting on page 2 makes a page row's switch visible, for example "Features" must
            // move the screen to page 1 rather than leave it there.
            main.viewPager.setCurrentItem(2);
            main.drawerLayout.openDrawer(main.drawerList, false);
            main.drawerList.performItemClick(null, i, i);
            AppHost.settle();
            // Action rows are named by their action text and page rows by their title, which is
            // how the expected list names them, such as "home" and "Features".
            String name = item instanceof ActionItem ? ((ActionItem) item).text : ((TwoLineItem) item).getTitle();
            DialogFragment dialog = topDialog(main);
            // Every TwoLineItem except the one with iconRes 3 switches the page instead of
            // starting a screen.
            boolean pageRow = item instanceof TwoLineItem && ((TwoLineItem) item).iconRes != 3;
            // For a dialog or a page row, the application-level queue of started activities is
            // read instead of going through AppHost.nextStarted.
            Intent started = dialog != null || pageRow ? shadowOf(AppHost.app()).getNextStartedActivity() : AppHost.nextStarted();
            if (dialog != null) {
                // Dialog rows are recorded by the dialog title, for example "home>Exit key"; the
                // dismissal and settle keep topDialog from finding it again on the next row.
                opened.add(name + ">" + ((MaterialDialog) dialog.getDialog()).getTitleView().getText());
                dialog.dismissAllowingStateLoss();
                AppHost.settle();
            } else if (started != null) {
                // The intent is started so its activity class can be read; content pages also add
                // their _content_path extra, for example
                // "glossary>IntroContentActivity:main/glossary.html".
                Activity screen = AppHost.start(started);
                String path = started.getStringExtra("_content_path");
                opened.add(name + ">" + screen.getClass().getSimpleName() + (path != null ? ":" + path : ""));
            } else {
                // Neither a dialog nor a started screen: the row switched the page, recorded as
                // its number.
                opened.add(name + ">page " + main.getCurrentPage());
            }
        }
        // The expected order is the drawer adapter's order, page rows first.
        assertEquals(Arrays.asList("Features>page 1", "Features selected>page 0", "Entities remaining>page 2",
                "Entities discarded>DiscardedActivity", "home>Exit key", "restart>Restart key",
                "find_best>Find best", "differences>DifferencesListActivity", "history>HistoryActivity",
                "subsets>SubsetsActivity", "glossary>IntroContentActivity:main/glossary.html",
                "how_to>IntroContentActivity:main/howto.html", "reports>ReportListActivity",
                "terms>IntroContentActivity:main/terms.html", "settings>SettingsActivity",
                "about>IntroContentActivity:main/about.html"), opened);
    }

    /** J11: restart from the features page's menu, confirmed: selections gone, lists reset, snackbar. */
    @Test
    public void restartConfirmedResetsTheKey() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        int all = engine.getRemainingCount();
        // Ticking one state narrows the remaining entities, so the restart has something to undo.
        select(main, "Leaf symptoms", "No leaf symptoms");
        assertTrue(engine.getRemainingCount() < all);
        // The remaining page's title must follow the narrowed count before the restart.
        main.viewPager.setCurrentItem(2);
        AppHost.settle();
        assertEquals("Remaining (" + engine.getRemainingCount() + ")", title(main));

        // Restart lives in the features page's bottom menu, a MenuFragment added under the tag
        // "_bottom_menu".
        main.viewPager.setCurrentItem(1);
        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppHost.settle();
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        AppHost.row(menu.recyclerView, main.getString(R.string.feature_menu_restart)).performClick();
        AppHost.settle();
        // Nothing resets until the "confirm_dialog" is confirmed; positive settles through
        // settle(main), so the restart snackbar is captured.
        positive(main, "confirm_dialog");

        assertEquals(0, engine.selectedFeatures.cardinality());
        assertEquals(all, engine.getRemainingCount());
        assertEquals(main.defaultPage, main.getCurrentPage());
        assertEquals("Key restarted: " + all + " remaining", snack());
        assertEquals(0, main.selectionsFragmentRef.get().adapter.size());
        assertEquals(all + 1, main.remainingFragmentRef.get().mRecyclerView.getAdapter().getItemCount()); // the group Stem borers has its own row
        // Rows read as text with each name in brackets; after a restart the group is collapsed, so
        // its feature shows and its states do not.
        List<String> features = AppHost.rows(main.availableFragmentRef.get().mRecyclerView);   // collapsed
        assertTrue(features.toString(), features.stream().anyMatch(r -> r.contains("[Leaf symptoms]")) && features.stream().noneMatch(r -> r.contains("[No leaf symptoms]")));
    }

    /** J12: find best, with its prompt ("don't show again"), then again: the next best feature. */
    @Test
    public void findBestShowsAndCyclesTheBestFeatures() throws Exception {
        MainActivity main = AppHost.startMain();
        main.viewPager.setCurrentItem(2);
        // Started from the remaining page; the find-best run is expected to switch to the features
        // page.
        drawer(main, "find_best");
        // The first run shows a prompt whose check box, when ticked, stores hide_find_best_message
        // on confirming.
        DialogFragment prompt = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("_prompt_dialog");
        MaterialDialog dialog = (MaterialDialog) prompt.getDialog();
        ((CheckBox) dialog.getCustomView().findViewById(R.id.check_box)).setChecked(true);
        positive(main, "_prompt_dialog");
        assertTrue(SharedPrefs.getInstance().getPreferences().getBoolean("hide_find_best_message", false));

        assertEquals(1, main.getCurrentPage());
        // bestPositions holds the best features in order; the later steps read entries 0, 1 and 2.
        assertTrue(main.bestPositions.size() >= 2);
        int first = main.bestPositions.get(0);
        // The current best feature's group is expanded in the features adapter.
        assertTrue(main.availableFragmentRef.get().adapter.expandedGroups.get(first));
        String shown = snack();
        assertTrue(shown, shown.startsWith("Best feature: "));

        drawer(main, "find_best");
        // With the preference stored, the second run shows no prompt and advances bestIndex to 1.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("_prompt_dialog"));
        int second = main.bestPositions.get(1);
        assertEquals(1, main.bestIndex);
        assertTrue(main.availableFragmentRef.get().adapter.expandedGroups.get(second));
        // A different best feature gives a different snackbar text.
        assertNotEquals(shown, snack());

        // the toolbar's find best: the third, in the group already shown, alone expanded
        shadowOf(main).clickMenuItem(R.id.action_find_best);
        // The toolbar item shares the drawer row's cycle, so it moves on to index 2, and the group
        // expanded for the previous one is collapsed again.
        settle(main);
        int third = main.bestPositions.get(2);
        assertEquals(2, main.bestIndex);
        assertTrue(main.availableFragmentRef.get().adapter.expandedGroups.get(third));
        assertFalse(main.availableFragmentRef.get().adapter.expandedGroups.get(second));
        assertTrue(snack().startsWith("Best feature: "));
    }

    /** J12 rules: the list follows the selections (selected out, newly shown in); none left: an error. */
    @Test
    public void findBestFollowsSelectionsAndSaysWhenNothingIsLeft() throws Exception {
        MainActivity main = AppHost.startMain();
        shadowOf(main).clickMenuItem(R.id.action_find_best);
        settle(main);
        // Without the ticked box the preference stays false, so the prompt appears on every run.
        positive(main, "_prompt_dialog");   // "don't show again" left unticked
        assertFalse(SharedPrefs.getInstance().getPreferences().getBoolean("hide_find_best_message", false));
        assertTrue(main.bestPositions.contains(2));
        assertFalse(main.bestPositions.contains(3));   // shown only once "Spots or lesions" is selected

        select(main, "Leaf symptoms", "Spots or lesions");
        // Any selection drops the list found before, so the next run must search again.
        assertNull(main.bestPositions);   // a selection drops the list found before
        shadowOf(main).clickMenuItem(R.id.action_find_best);
        settle(main);
        // Asked again because the preference was never stored.
        positive(main, "_prompt_dialog");   // asked again
        assertFalse(main.bestPositions.contains(2));
        assertTrue(main.bestPositions.contains(3));
        // The snackbar names the first best feature, looked up through the feature DAO with the
        // stored position as its argument.
        assertEquals("Best feature: " + MainApplication.getInstance().getDatabaseHelper().getFeatureDao().getFeature(main.bestPositions.get(0)).getListName(), snack());

        // Back leaves the opened group, so select can reach a feature in another group.
        main.availableFragmentRef.get().onBackPressed();
        settle(main);
        select(main, "Sign of the cause", "Insect larvae or eggs");
        // Zero remaining raises the key-complete dialog, which must be answered before the toolbar
        // can be used.
        assertEquals(0, MainApplication.getInstance().getPlayerKey().getRemainingCount());
        positive(main, "dialog_key_complete");
        shadowOf(main).clickMenuItem(R.id.action_find_best);
        settle(main);
        positive(main, "_prompt_dialog");
        // With no features left the list stays null and an error dialog shows the no-features
        // text.
        assertNull(main.bestPositions);
        assertEquals(main.getString(R.string.find_best_error_no_features), message(main, "_error_dialog"));
    }

    /** J13: exit from the home row (cancelled) and by back on the default page (confirmed). */
    @Test
    public void exitAsksThenClearsTheSessionAndLeaves() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        select(main, "Leaf symptoms", "No leaf symptoms");
        // The home row asks through "confirm_dialog"; the negative button keeps the activity and
        // the selection.
        drawer(main, "home");
        button(main, "confirm_dialog", DialogAction.NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals(1, engine.selectedFeatures.cardinality());

        main.viewPager.setCurrentItem(2);
        // Back on a page other than the default one only returns to the default page.
        main.onBackPressed();   // to the default page first
        AppHost.settle();
        assertEquals(1, main.getCurrentPage());
        // Up to three backs, stopping as soon as the exit confirmation appears, since each back on
        // the features page first leaves a group level.
        for (int i = 0; i < 3 && main.getSupportFragmentManager().findFragmentByTag("confirm_dialog") == null; i++) {
            main.onBackPressed();   // the features page leaves its group first
            AppHost.settle();
        }
        // Confirming clears the selections and finishes the activity.
        positive(main, "confirm_dialog");
        assertEquals(0, engine.selectedFeatures.cardinality());
        assertTrue(main.isFinishing());
    }

    /** J14: a sub-key entity asks and starts its key; a startKey link on an entity page starts another. */
    @Test
    public void subKeyEntityAndStartKeyLinkStartTheirKeys() throws Exception {
        MainActivity main = AppHost.startMain();
        main.bottomNavigation.setSelectedItemId(R.id.action_remaining);
        AppHost.settle();
        RecyclerView list = main.remainingFragmentRef.get().mRecyclerView;
        // "Other insect pests" is a sub-key entity: tapping it asks through "_confirm_dialog"
        // (note the underscore) before the key changes.
        AppHost.tap(list, "Other insect pests");
        positive(main, "_confirm_dialog");
        // The engine is read again after the switch, because getPlayerKey now returns the
        // sub-key's engine.
        assertEquals("pests", MainApplication.getInstance().getSelectedKey().name);
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        assertEquals(3, engine.getRemainingCount());
        assertEquals(3, main.remainingFragmentRef.get().mRecyclerView.getAdapter().getItemCount());
        assertEquals("Key restarted: 3 remaining", snack());

        // back to the main key from a link on an entity page: the result comes back as 3001
        AppHost.tap(list, "Brown planthopper");
        // A plain entity opens for result; the test expects request code 3001.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(forResult);
        assertEquals(3001, forResult.requestCode);
        Activity page = AppHost.start(forResult.intent);
        WebView web = page.findViewById(R.id.web_view);
        // followLink returns true when the page handles the link; the page then finishes with a
        // result.
        assertTrue(AppHost.followLink(web, "action:subkey:main"));
        assertTrue(page.isFinishing());
        // The page's result code and intent are handed to the main screen by hand through
        // receiveResult, which then starts the main key.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        AppHost.settle();
        assertEquals("main", MainApplication.getInstance().getSelectedKey().name);
        // Back on the main key, 7 entities remain.
        assertEquals(7, MainApplication.getInstance().getPlayerKey().getRemainingCount());
    }

    /** J15: snackbars for discarded and restored entities; the result dialog at one and at no entity. */
    @Test
    public void selectionFeedbackAndResultDialog() throws Exception {
        MainActivity main = AppHost.startMain();
        MatchingEngine engine = MainApplication.getInstance().getPlayerKey();
        int all = engine.getRemainingCount();
        // Ticking a state shows "N entities discarded, M remaining", where N is the discarded
        // cardinality, group included.
        select(main, "Leaf symptoms", "Yellowing from the leaf tip");
        int left = engine.getRemainingCount();
        int discarded = engine.discardedEntities.cardinality();   // the group Stem borers among them
        assertEquals(discarded + " entities discarded, " + left + " remaining", snack());
        // Unticking the same state restores the same number and brings the count back to all.
        clickCheck(main, "Yellowing from the leaf tip");
        assertEquals(discarded + " entities restored, " + all + " remaining", snack());

        // Ticked again, then back out of the group, so the next select can reach another feature.
        clickCheck(main, "Yellowing from the leaf tip");
        main.availableFragmentRef.get().onBackPressed();
        AppHost.settle();
        select(main, "Sign of the cause", "Bacterial ooze");
        // One entity left raises the key-complete dialog with its identification text; the
        // positive button dismisses it.
        assertEquals(1, engine.getRemainingCount());
        assertEquals("Identification complete.", message(main, "dialog_key_complete"));
        positive(main, "dialog_key_complete");

        main.availableFragmentRef.get().onBackPressed();
        AppHost.settle();
        // Adding this state leaves zero, and the same dialog tag shows the no-entities message.
        select(main, "Stem and sheath symptoms", "Dead heart");
        assertEquals(0, engine.getRemainingCount());
        assertEquals("No entities remaining. Try unselecting some features.", message(main, "dialog_key_complete"));
    }

    // --- helpers ---

    static String title(MainActivity main) {
        // String.valueOf turns a null title into "null" instead of throwing.
        return String.valueOf(main.getSupportActionBar().getTitle());
    }

    /** Opens a feature on the features page (entering its group if needed) and ticks a state. */
    void select(MainActivity main, String feature, String state) throws InterruptedException {
        // Moves to page 1; when the feature's bracketed row is not listed, the group "Symptoms on
        // the plant" is opened first, so every feature given here must sit in that group or
        // already be listed.
        main.viewPager.setCurrentItem(1);
        RecyclerView available = main.availableFragmentRef.get().mRecyclerView;
        if (AppHost.rows(available).stream().noneMatch(r -> r.contains("[" + feature + "]"))) {
            AppHost.row(available, "Symptoms on the plant").performClick();
            settle(main);
        }
        AppHost.row(available, feature).performClick();
        settle(main);
        clickCheck(main, state);
    }

    /**
     * Clicks the row's check box rather than the row, and settles with settle(main) so the
     * snackbar that follows is captured.
     */
    void clickCheck(MainActivity main, String state) throws InterruptedException {
        AppHost.row(main.availableFragmentRef.get().mRecyclerView, state).findViewById(R.id.check_box).performClick();
        settle(main);
    }

    /** The snackbar texts shown while settling, in order (a snackbar leaves after its time). */
    final List<String> snacks = new ArrayList<>();

    /**
     * The latest text captured, or null before any snackbar showed.
     */
    String snack() {
        return snacks.isEmpty() ? null : snacks.get(snacks.size() - 1);
    }

    /** Like AppHost.settle, in smaller steps, noting each snackbar text as it shows. */
    void settle(MainActivity main) throws InterruptedException {
        // At least 100 steps of 100 ms looper time, continuing up to 1000 steps while
        // AppHost.busy(); each step also sleeps 5 ms of real time, then records the shown snackbar
        // text when it differs from the last one, so the same text shown twice in a row is kept
        // once.
        for (int i = 0; i < 100 || (AppHost.busy() && i < 1000); i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(5);
            TextView text = findSnack(main.getWindow().getDecorView());
            if (text != null && (snacks.isEmpty() || !snack().equals(text.getText().toString()))) {
                snacks.add(text.getText().toString());
            }
        }
    }

    /**
     * Depth-first, children from last to first, so the last-added view is searched first; only
     * views that are shown count.
     */
    static TextView findSnack(View view) {
        if (view.getId() == R.id.snackbar_text && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = ((android.view.ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = findSnack(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks a drawer row by its action name, as AppHost.drawer does. */
    void drawer(MainActivity main, String action) throws InterruptedException {
        // Matches the ActionItem's text; a missing row fails with an AssertionError instead of
        // silently doing nothing.
        for (int i = 0; i < main.drawerAdapter.getCount(); i++) {
            Object item = main.drawerAdapter.getItem(i);
            if (item instanceof ActionItem && action.equals(((ActionItem) item).text)) {
                main.drawerList.performItemClick(null, i, i);
                settle(main);
                return;
            }
        }
        throw new AssertionError("no drawer row " + action);
    }

    /**
     * The last DialogFragment in the fragment manager's list, or null when none is added.
     */
    static DialogFragment topDialog(MainActivity main) {
        DialogFragment found = null;
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment) {
                found = (DialogFragment) f;
            }
        }
        return found;
    }

    static String message(MainActivity main, String tag) {
        // Reads the content text when the dialog has one, else the text_view_1 of its custom
        // layout; a missing tag throws a NullPointerException.
        MaterialDialog dialog = (MaterialDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        return String.valueOf(dialog.getContentView() != null ? dialog.getContentView().getText()
                : ((TextView) dialog.getCustomView().findViewById(R.id.text_view_1)).getText());
    }

    void positive(MainActivity main, String tag) throws InterruptedException {
        button(main, tag, DialogAction.POSITIVE);
    }

    /**
     * Fails with the tag in the message when no dialog carries it; settles with settle(main) so
     * any snackbar raised by the action is captured.
     */
    void button(MainActivity main, String tag, DialogAction which) throws InterruptedException {
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        ((MaterialDialog) fragment.getDialog()).getActionButton(which).performClick();
        settle(main);
    }
}
