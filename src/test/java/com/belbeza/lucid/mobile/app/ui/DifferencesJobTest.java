/*
 * Walks the differences flow: the navigation drawer opens a list of remaining entities, the user
 * ticks some and presses calculate, and a separate screen shows the features that separate them.
 * openList clicks through a prompt dialog only when one is present, and errorMessage reads the
 * message argument of the error dialog; both find their dialog fragment by tag. The second test
 * checks that with a single remaining entity the calculation is refused with an error and no
 * screen is started.
 */
package com.belbeza.lucid.mobile.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import app.AppHost;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J40: two remaining entities picked from the drawer's differences list, and the page of what separates them. */
@RunWith(RobolectricTestRunner.class)
public class DifferencesJobTest {

    @Test
    public void differencesOfTwoRemainingEntities() throws Exception {
        MainActivity main = AppHost.startMain();
        DifferencesListActivity list = openList(main);

        ListView rows = list.findViewById(android.R.id.list);
        // Rows are matched by item id rather than position, so ids 1 and 2 are ticked wherever
        // list order places them.
        for (int i = 0; i < rows.getCount(); i++) {
            long id = rows.getItemIdAtPosition(i);
            if (id == 1 || id == 2) {
                rows.performItemClick(null, i, id);
            }
        }
        list.findViewById(R.id.calculate_button).performClick();
        int last = rows.getCount() - 1;
        // The last row is clicked after calculate; the page still lists only 1 and 2, so a tick
        // made during the calculation does not change the chosen entities.
        rows.performItemClick(null, last, rows.getItemIdAtPosition(last)); // a row ticked while it calculates
        AppHost.settle();

        DifferencesActivity page = (DifferencesActivity) AppHost.startNext();
        assertEquals(Arrays.asList(1, 2), page.entityIds);
        // Of the active features, Blast and Brown spot differ in leaf symptoms (2) and stem and sheath symptoms (4).
        // ranked: the more even split first
        assertEquals(Arrays.asList(4, 2), page.featureIds);
        Spinner spinner = page.findViewById(R.id.input_features);
        assertEquals(page.featureIds.size(), spinner.getCount());
        String html = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<strong>Blast (<i>Magnaporthe oryzae</i>)</strong>"));
        assertEquals("Stem and sheath symptoms", spinner.getSelectedItem());
        // A state scored as rare is followed by "(rarely)", and "(not scored)" marks an entity
        // with no score for the feature.
        assertTrue(html, html.contains("White head (rarely)") && html.contains("(not scored)"));

        // Choosing the second spinner entry redraws the web view for feature 2, with an entity's
        // states joined by ", or ".
        spinner.setSelection(1);
        AppHost.settle();
        html = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Spots or lesions, or Yellowing from the leaf tip (rarely)"));
    }

    @Test
    public void oneRemainingEntityIsTooFew() throws Exception {
        MainActivity main = AppHost.startMain();
        app.core.MainApplication.getInstance().getPlayerKey().selectState(11); // bacterial ooze: one entity remains
        DifferencesListActivity list = openList(main);
        assertEquals(1, ((ListView) list.findViewById(android.R.id.list)).getCount());
        AppHost.click(list, R.id.calculate_button);
        assertEquals(list.getString(R.string.differences_error_minimum), errorMessage(list));
        // No activity is started, so the refusal leaves the user on the list screen.
        assertEquals(null, AppHost.nextStarted());
    }

    private static DifferencesListActivity openList(MainActivity main) throws Exception {
        AppHost.drawer(main, "differences");
        DifferencesListActivity list = (DifferencesListActivity) AppHost.startNext();
        // The prompt may not appear, so it is confirmed only when present; either way the list is
        // usable afterwards.
        androidx.fragment.app.DialogFragment prompt = (androidx.fragment.app.DialogFragment) list.getSupportFragmentManager().findFragmentByTag("_prompt_dialog");
        if (prompt != null) {
            ((MaterialDialog) prompt.getDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            AppHost.settle();
        }
        return list;
    }

    private static String errorMessage(DifferencesListActivity list) {
        androidx.fragment.app.DialogFragment error = (androidx.fragment.app.DialogFragment) list.getSupportFragmentManager().findFragmentByTag("_error_dialog");
        // Returns null when no error dialog is showing, so a missing error fails the comparison
        // against the expected message.
        return error == null ? null : error.requireArguments().getString("_message");
    }
}
