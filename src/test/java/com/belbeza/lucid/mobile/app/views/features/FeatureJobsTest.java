/*
 * Drives the main screen's feature pages as a user would, and checks what the matching engine and
 * the page titles report after each step. Each test starts from a fresh MainActivity set up in
 * startMain. The helpers turn a RecyclerView into one string per laid-out row, so rows can be
 * found and tapped by their visible text. Screens that a row opens are checked first through the
 * intent AppHost records, then by starting that intent and inspecting the new activity.
 */
package com.belbeza.lucid.mobile.app.views.features;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import app.AppHost;
import app.core.MainApplication;
import app.events.EventBus;
import app.matching.MatchingEngine;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.FeatureFragment;
import com.belbeza.lucid.mobile.app.ui.ImageGalleryActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.StateActivity;
import com.belbeza.lucid.mobile.app.ui.StateFragment;
import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J20-J27 on the sample key, each from MainActivity as the start sequence opens it: the available
 * page (AvailableFragment), the selected page (SelectionsFragment), and the screens their rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class FeatureJobsTest {

    /**
     * Set again before each test. available and list are taken from main, so they always belong to
     * the current test's activity.
     */
    private MainActivity main;
    private AvailableFragment available;
    private RecyclerView list;

    @Before
    public void startMain() throws Exception {
        // EventBus.instance is static and survives from one test to the next, so it is dropped
        // before the new MainActivity is started.
        EventBus.instance = null; // listeners of earlier tests' screens
        main = AppHost.startMain();
        // availableFragmentRef is read with get(). The test assumes the page already exists once
        // startMain returns; otherwise the next line fails with a NullPointerException.
        available = main.availableFragmentRef.get();
        list = available.mRecyclerView;
    }

    /**
     * Looked up from the application on every call rather than cached, so each assert reads the
     * engine as it stands after the last tap.
     */
    private static MatchingEngine engine() {
        return MainApplication.getInstance().getPlayerKey();
    }

    /** The rows' texts, each row's texts joined by "|", the whole list laid out. */
    private static List<String> rows(RecyclerView view) {
        // Measuring and laying out at a fixed 1080 by 8000 pixels makes the RecyclerView bind as
        // many rows as fit in that height, so short lists appear whole. Rows past that height
        // would be missing from the result.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            rows.add(texts(view.getChildAt(i), new StringBuilder()).toString());
        }
        return rows;
    }

    /**
     * Walks the view tree depth first and appends the text of every visible TextView, adding "|"
     * only before pieces after the first. A hidden group hides its whole subtree because the
     * visibility check comes before the recursion. For example, a row with two visible text views
     * reading "Blast" and "Magnaporthe oryzae" gives "Blast|Magnaporthe oryzae".
     */
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(out.length() > 0 ? "|" : "").append(((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts(((ViewGroup) view).getChildAt(i), out);
                }
            }
        }
        return out;
    }

    /**
     * Lays the list out again and returns the child at the same index as the matching string; this
     * holds because rows builds its list in child order. The text must equal one whole
     * "|"-separated piece, so "Lesion" does not match a row reading "Lesion length".
     */
    private static View row(RecyclerView view, String text) {
        List<String> rows = rows(view);
        for (int i = 0; i < rows.size(); i++) {
            if (Arrays.asList(rows.get(i).split("\\|")).contains(text)) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + rows);
    }

    private static void tap(View view) throws InterruptedException {
        view.performClick();
        AppHost.settle();
    }

    private String title() {
        return main.getSupportActionBar().getTitle().toString();
    }

    /**
     * Returns null when no fragment has the tag, and throws ClassCastException if the tagged
     * fragment is not a DialogFragment.
     */
    private DialogFragment dialog(String tag) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The held dialog must be a MaterialDialog. Its positive button is clicked directly and the
     * host settles, so the asserts see the result.
     */
    private static void positive(DialogFragment dialog) throws InterruptedException {
        ((MaterialDialog) dialog.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppHost.settle();
    }

    /** The row image of a state or feature, and the activity that it asked for. */
    private Intent tapImage(String rowText) throws InterruptedException {
        // Taps only the image area inside the row, not the row itself, then reads the next intent
        // AppHost recorded as started. A null intent fails with the row text as the message.
        tap(row(list, rowText).findViewById(R.id.image_layout));
        Intent intent = AppHost.nextStarted();
        assertNotNull(rowText, intent);
        return intent;
    }

    /**
     * Leaving a group through its Back row and through the system back must both restore the same
     * top-level rows and the same title.
     */
    @Test
    public void j20_entersAGroupAndGoesBackUp() throws Exception {
        assertEquals(Arrays.asList("Symptoms on the plant", "Sign of the cause", "Lesion length"), rows(list));
        assertEquals("Features (4)", title());

        tap(row(list, "Symptoms on the plant"));
        assertEquals(Arrays.asList("Back", "Leaf symptoms", "Stem and sheath symptoms"), rows(list));
        assertEquals("Symptoms on the plant", title());

        tap(row(list, "Back"));
        assertEquals(Arrays.asList("Symptoms on the plant", "Sign of the cause", "Lesion length"), rows(list));
        assertEquals("Features (4)", title());

        tap(row(list, "Symptoms on the plant"));
        main.onBackPressed(); // the page takes back while in a group
        AppHost.settle();
        assertEquals(Arrays.asList("Symptoms on the plant", "Sign of the cause", "Lesion length"), rows(list));
        assertFalse(main.isFinishing());
    }

    /**
     * Counts come from the sample key. One selected state leaves 4 remaining and 3 discarded, and
     * adding the dependent state leaves 2. Confirming the clear removes both states and restores 7
     * remaining.
     */
    @Test
    public void j21_selectsAStateAndAsksBeforeClearingItsDependents() throws Exception {
        tap(row(list, "Symptoms on the plant"));
        tap(row(list, "Leaf symptoms")); // expands to its states
        tap(row(list, "Spots or lesions").findViewById(R.id.check_box));
        assertTrue(engine().isStateSelected(1));
        // Pages are addressed by index: 0 is Selected and 2 is Remaining. Page 3's count is read
        // through getPageCountText rather than a title.
        assertEquals("Remaining (4)", main.getPageTitle(2));
        assertEquals("3", main.getPageCountText(3)); // discarded
        List<String> remaining = rows(main.remainingFragmentRef.get().mRecyclerView);
        assertTrue(remaining.toString(), remaining.contains("Blast|Magnaporthe oryzae")
                && remaining.contains("Sheath blight|Rhizoctonia solani")
                && !remaining.contains("Other insect pests|Insecta"));
        assertEquals("Selected (1)", main.getPageTitle(0));
        assertEquals(Arrays.asList("Leaf symptoms"), rows(main.selectionsFragmentRef.get().mRecyclerView));
        // the feature that depends on the state shows up
        tap(row(list, "Lesion shape"));
        tap(row(list, "Oval")); // a row selects too
        assertTrue(engine().isStateSelected(5));
        assertEquals("Remaining (2)", main.getPageTitle(2));

        // With the dependent state selected, unchecking opens a confirm dialog instead of changing
        // the engine at once. State 1 stays selected until the positive button is pressed.
        tap(row(list, "Spots or lesions").findViewById(R.id.check_box));
        DialogFragment confirm = dialog("_confirm_dialog");
        assertNotNull("asks first", confirm);
        assertTrue(engine().isStateSelected(1));
        positive(confirm);
        assertFalse(engine().isStateSelected(1));
        assertFalse(engine().isStateSelected(5));
        assertEquals("Remaining (7)", main.getPageTitle(2));
        assertEquals("Selected (0)", main.getPageTitle(0));
        assertFalse(rows(list).toString().contains("Lesion shape"));
    }

    /**
     * Lays out the list first so its children exist, then returns the first numeric input view
     * found in any row. Callers tap that view, not its row.
     */
    private View rowWithInput() {
        rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View input = list.getChildAt(i).findViewById(R.id.numeric_input);
            if (input != null) {
                return input;
            }
        }
        throw new AssertionError("no numeric input row");
    }

    /**
     * A non-numeric value must open the error dialog and leave feature 6 unselected. The value 25
     * selects the feature and narrows the entities, and an empty value clears it again.
     */
    @Test
    public void j22_takesANumericValueRejectsAnInvalidOneAndClearsIt() throws Exception {
        tap(row(list, "Lesion length"));
        tap(rowWithInput());
        DialogFragment input = dialog("numeric_input");
        EditText field = input.getDialog().findViewById(R.id.edit_text);
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the check holds whatever
        // variation or flags the field has. Because the field takes plain text, the letters abc
        // can be entered and the error path reached.
        assertEquals(android.text.InputType.TYPE_CLASS_TEXT, field.getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        field.setText("abc");
        positive(input);
        DialogFragment error = dialog("error_dialog");
        assertNotNull("invalid value shows the error", error);
        // The message is searched in all visible text of the dialog window, so the check holds
        // wherever the message sits in the layout.
        assertTrue(texts(error.getDialog().getWindow().getDecorView(), new StringBuilder()).toString().contains("Invalid value"));
        assertFalse(engine().isFeatureSelected(6));
        error.dismiss();

        tap(rowWithInput());
        input = dialog("numeric_input");
        ((EditText) input.getDialog().findViewById(R.id.edit_text)).setText("25");
        positive(input);
        assertTrue(engine().isFeatureSelected(6));
        // With 25 entered, the engine restores exactly the entities 1, 3 and 7, which matches the
        // Remaining count of 3.
        assertEquals(new HashSet<>(Arrays.asList(1, 3, 7)), engine().getRestoredEntityIds());
        assertEquals("Remaining (3)", main.getPageTitle(2));
        assertTrue(rows(list).contains("25 mm"));

        tap(rowWithInput());
        input = dialog("numeric_input");
        EditText value = input.getDialog().findViewById(R.id.edit_text);
        assertEquals("25", value.getText().toString());
        value.setText("");
        positive(input);
        assertFalse(engine().isFeatureSelected(6));
        assertEquals("Remaining (7)", main.getPageTitle(2));
        assertTrue(rows(list).contains("Enter a value"));
    }

    /**
     * The Selected page lists choices under their feature. A feature row expands on tap to show
     * its selected states, and unchecking a state there clears it from the engine and resets the
     * counts.
     */
    @Test
    public void j23_theSelectedPageListsTheChoicesAndUnselects() throws Exception {
        tap(row(list, "Sign of the cause"));
        tap(row(list, "Bacterial ooze").findViewById(R.id.check_box));
        AppHost.settle();

        main.bottomNavigation.setSelectedItemId(R.id.action_selections);
        AppHost.settle();
        assertEquals("Selected (1)", title());
        RecyclerView selected = main.selectionsFragmentRef.get().mRecyclerView;
        assertEquals(Arrays.asList("Sign of the cause"), rows(selected));
        tap(row(selected, "Sign of the cause"));
        assertEquals(Arrays.asList("Sign of the cause", "Bacterial ooze"), rows(selected));

        tap(row(selected, "Bacterial ooze").findViewById(R.id.check_box));
        assertFalse(engine().isStateSelected(11));
        assertEquals("Selected (0)", title());
        assertEquals("Remaining (7)", main.getPageTitle(2));
    }

    /**
     * The recorded intent is started for real. The test then checks the FeatureActivity title, the
     * visible feature name, the factsheet page loaded into its WebView and that the gallery
     * container is shown.
     */
    @Test
    public void j24_aFeatureImageOpensTheFeatureScreen() throws Exception {
        tap(row(list, "Symptoms on the plant"));
        Intent intent = tapImage("Leaf symptoms");
        assertEquals(FeatureActivity.class.getName(), intent.getComponent().getClassName());

        FeatureActivity screen = (FeatureActivity) AppHost.start(intent);
        assertEquals("Leaf symptoms", screen.getSupportActionBar().getTitle().toString());
        FeatureFragment page = (FeatureFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        String shown = texts(page.getView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains("Leaf symptoms"));
        WebView factsheet = page.getView().findViewById(R.id.web_view);
        assertEquals("file:///android_asset/main/text/f2.htm", shadowOf(factsheet).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.gallery_container).getVisibility());
    }

    @Test
    public void j25_aStateImageOpensTheStateScreenWhoseLinksRoute() throws Exception {
        tap(row(list, "Symptoms on the plant"));
        tap(row(list, "Stem and sheath symptoms"));
        Intent intent = tapImage("Dead heart");
        assertEquals(StateActivity.class.getName(), intent.getComponent().getClassName());

        StateActivity screen = (StateActivity) AppHost.start(intent);
        assertEquals("Stem and sheath symptoms", screen.getSupportActionBar().getTitle().toString());
        StateFragment page = (StateFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals("Dead heart", page.mName.getText().toString());
        assertEquals(View.VISIBLE, page.mGalleryContainer.getVisibility());
        assertEquals("file:///android_asset/main/text/s7.htm", shadowOf(page.mWebView).getLastLoadedUrl());

        // the page's link to an entity's factsheet opens that entity
        assertTrue(AppHost.followLink(page.mWebView, "file:///android_asset/main/text/e4.htm"));
        Intent entity = AppHost.nextStarted();
        assertEquals(EntityActivity.class.getName(), entity.getComponent().getClassName());
        assertEquals(4, entity.getIntExtra("_item_id", -1));
    }

    /**
     * A state without a factsheet opens ImageGalleryActivity with the images of all the feature's
     * states. The gallery opens at index 1, the second image, where the tapped state's own image
     * is expected.
     */
    @Test
    public void j26_aStateImageWithoutFactsheetOpensTheGallery() throws Exception {
        tap(row(list, "Symptoms on the plant"));
        tap(row(list, "Stem and sheath symptoms"));
        Intent intent = tapImage("White head");
        assertEquals(ImageGalleryActivity.class.getName(), intent.getComponent().getClassName());
        // the images of the feature's states
        String images = String.valueOf(intent.getExtras().get("_gallery_images"));
        assertTrue(images, images.contains("s7_1.png") && images.contains("s8_1.png"));
        assertEquals("opened at the state's own image", 1, intent.getIntExtra("_gallery_index", -1));

        Activity gallery = AppHost.start(intent);
        String shown = texts(gallery.getWindow().getDecorView(), new StringBuilder()).toString();
        assertTrue(shown, shown.contains("White head") || shown.contains("Dead heart"));
    }

    /**
     * No subset is active at start, so the filter bar is hidden. Applying a subset from the menu's
     * Subsets screen shows the bar with the subset's name and trims the available rows. Tapping
     * the bar then reopens the subsets screen.
     */
    @Test
    public void j27_theSubsetBarShowsTheActiveSubsetsAndOpensTheSubsetsScreen() throws Exception {
        assertEquals(View.GONE, available.mFilterView.getVisibility());

        shadowOf(main).clickMenuItem(R.id.action_menu);
        AppHost.settle();
        MenuFragment menu = (MenuFragment) main.getSupportFragmentManager().findFragmentByTag("_bottom_menu");
        tap(row(menu.recyclerView, "Subsets"));
        SubsetsActivity subsets = (SubsetsActivity) AppHost.startNext();
        tap(row(subsets.mRecyclerView, "Leaf and lesion features"));
        // The filter bar is read from the same AvailableFragment fetched in startMain, so applying
        // the subset must update that existing page.
        AppHost.click(subsets, R.id.apply_button);

        assertEquals(View.VISIBLE, available.mFilterView.getVisibility());
        assertEquals("Filtered by: Leaf and lesion features",
                ((TextView) available.mFilterView.findViewById(R.id.text_view)).getText().toString());
        assertEquals(Arrays.asList("Symptoms on the plant", "Lesion length"), rows(list));

        tap(available.mFilterView);
        Intent intent = AppHost.nextStarted();
        assertEquals(SubsetsActivity.class.getName(), intent.getComponent().getClassName());
        // getByteExtra with default 0 makes the assert fail if the extra is missing or was stored
        // under another type.
        assertEquals(1, intent.getByteExtra("_subset_type", (byte) 0));
    }
}
