package com.belbeza.mobile.ricedoctor.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.AppHost;
import app.report.ReportDatabaseHelper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.views.entities.remaining.RemainingFragment;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J60-J62: a report from the entity screen's report menu, sent to the report stand-in (.ci/run
 * starts it on 127.0.0.1:8081, storing under target/stub-reports); a failed send answered with
 * retry or later; the report list; the view and resend of an unsent report.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * This is captured when JUnit builds the test instance, before any test installs DeadRoute, so
     * tearDown can restore the original even after a failed assertion.
     */
    private final ProxySelector proxies = ProxySelector.getDefault();

    @Before
    public void setUp() {
        // Clearing the cached helper keeps the next getInstance call from handing back one built
        // for an earlier test.
        ReportDatabaseHelper.instance = null; // each test has its own app data
        // A fixed ANDROID_ID means anything the app derives from the device id is the same in
        // every run.
        Settings.Secure.putString(AppHost.app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1e2d3c4b5a6978");
    }

    @After
    public void tearDown() {
        ProxySelector.setDefault(proxies);
    }

    @Test
    public void reportInThreeStepsIsSentAndStored() throws Exception {
        ReportInputActivity input = openReportFromEntity(AppHost.startMain(), 1);
        assertEquals(0, input.step);
        AppHost.click(input, R.id.button_submit); // no variety, no field type
        // Both failures arrive together in the dialog's "_message_2" argument, so the step checks
        // all its fields before reporting.
        String errors = message2(input, "dialog_validation_error");
        assertTrue(errors, errors.contains(input.getString(R.string.report_variety_invalid))
                && errors.contains(input.getString(R.string.report_field_invalid)));
        positive(input, "dialog_validation_error");
        assertEquals(0, input.step);

        fillDetails(input, "Swarna");
        AppHost.click(input, R.id.button_submit);
        assertEquals(1, input.step);
        AppHost.click(input, R.id.button_submit); // no contact: caught
        assertEquals(1, input.step);
        positive(input, "dialog_validation_error");
        fillContact(input);
        AppHost.click(input, R.id.button_submit);
        assertEquals(2, input.step);
        // On the last step, step 2, the same button carries the button_submit label.
        assertEquals(input.getString(R.string.button_submit), ((TextView) input.findViewById(R.id.button_submit)).getText().toString());
        File photo = new File(input.getCacheDir(), "field.png");
        // This writes a real 64x48 PNG with javax.imageio, so the app gets decodable image bytes.
        // The server later holds the first photo as image_1.jpg.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", photo);
        assertEquals(android.content.Intent.ACTION_GET_CONTENT, pick(input, photo).getAction()); // a photo from the picker
        assertEquals(1, input.thirdFragment.images.size());
        // Count trace: 1 after the first pick, 2 after this one, 1 after item 0 of the row's
        // dialog removes the first, and 2 after the last pick. Both kept paths must still be
        // files.
        pick(input, photo);                                             // a second, the first removed, and another
        input.thirdFragment.onListItemClick(input.thirdFragment.getListView(), null, 0, 0);
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pick(input, photo);
        assertEquals(2, input.thirdFragment.images.size());
        assertTrue(new File(input.thirdFragment.images.get(0).path).exists() && new File(input.thirdFragment.images.get(1).path).exists());

        // the report can't be saved: the error, and the button for another try
        android.database.sqlite.SQLiteDatabase reportsDb = ReportDatabaseHelper.getInstance(AppHost.app()).getWritableDatabase();
        // Renaming the table makes the save fail, so the form shows dialog_save_error. The rename
        // is undone before the second try, which then goes on to the upload.
        reportsDb.execSQL("ALTER TABLE report RENAME TO report_away");
        input.findViewById(R.id.button_submit).performClick();
        AppHost.settle();
        positive(input, "dialog_save_error");
        // A failed save leaves the button enabled, and that is what lets the user try again.
        assertTrue(input.findViewById(R.id.button_submit).isEnabled());
        reportsDb.execSQL("ALTER TABLE report_away RENAME TO report");
        input.findViewById(R.id.button_submit).performClick();

        // The upload answers from another thread, so the test polls for the success dialog.
        awaitDialog(input, "dialog_success");
        positive(input, "dialog_success");
        assertTrue(input.isFinishing());

        List<Report> reports = ReportDatabaseHelper.getInstance(AppHost.app()).getReportDao().queryForAll();
        assertEquals(1, reports.size());
        Report report = reports.get(0);
        // Entity 1 is the one whose problem text begins with Blast; the list test below relies on
        // the same.
        assertTrue(report.getProblem().startsWith("Blast"));
        assertNotNull(report.getSubmitted());
        // The uid is what the app kept from the upload. storedReport reads the JSON the server
        // wrote under it, and a non-empty image_1.jpg shows the photo part arrived.
        String stored = storedReport(report.getUid());
        assertTrue(new File("target/stub-reports/reports/" + report.getUid() + "/image_1.jpg").length() > 0);
        assertTrue(stored, stored.contains("\"variety\":\"Swarna\"") && stored.contains("\"contactName\":\"Asha Das\"")
                && stored.contains("Blast"));
    }

    @Test
    public void unsentReportRetriedLaterListedAndResent() throws Exception {
        MainActivity main = AppHost.startMain();
        // Entity 2's report is sent while the server is reachable; in the list it is the Brown
        // spot row.
        sendReport(openReportFromEntity(main, 2), "Lalat");              // an older report, sent

        ProxySelector.setDefault(new DeadRoute());                       // the server can't be reached
        ReportInputActivity input = openReportFromEntity(main, 1);
        sendReport(input, "Swarna");
        awaitDialog(input, "dialog_submit_error");
        positive(input, "dialog_submit_error");                          // retry: fails again
        awaitDialog(input, "dialog_submit_error");
        dialog(input, "dialog_submit_error").getActionButton(DialogAction.NEGATIVE).performClick(); // later
        // After "later" the form closes, and the report stays in the database unsent.
        AppHost.settle();
        assertTrue(input.isFinishing());
        // The server is reachable again for the list and view steps, so only the resend below is
        // made to fail.
        ProxySelector.setDefault(proxies);

        AppHost.drawer(main, "reports");
        ReportListActivity list = (ReportListActivity) AppHost.startNext();
        ListView rows = list.findViewById(R.id.list_view);
        // Two rows: the newer, unsent Blast report first and the older, sent Brown spot report
        // second.
        assertEquals(2, rows.getCount());
        assertEquals(list.getString(R.string.report_not_yet_submitted), rowText(list, 0, R.id.text_view_2));
        assertTrue(rowText(list, 0, R.id.text_view_1).contains("Blast"));
        assertTrue(rowText(list, 1, R.id.text_view_1).contains("Brown spot"));
        // Formatting report_value_submitted with an empty argument and trimming leaves its fixed
        // text, so the row is matched without knowing the submitted time.
        assertTrue(rowText(list, 1, R.id.text_view_2).startsWith(list.getString(R.string.report_value_submitted, "").trim()));

        rows.performItemClick(null, 0, rows.getItemIdAtPosition(0));
        ReportViewActivity view = (ReportViewActivity) AppHost.startNext();
        assertEquals("Swarna", ((TextView) view.findViewById(R.id.value_variety)).getText().toString());
        // The button toolbar shows for an unsent report and is gone once the resend succeeds.
        assertEquals(View.VISIBLE, view.findViewById(R.id.button_toolbar).getVisibility());
        ProxySelector.setDefault(new DeadRoute());                       // still unreachable: it can be tried again
        view.findViewById(R.id.button_submit).performClick();
        awaitDialog(view, "dialog_submit_error");
        // A failed resend enables the button again, so the same screen can retry.
        assertTrue(view.findViewById(R.id.button_submit).isEnabled());
        positive(view, "dialog_submit_error");
        ProxySelector.setDefault(proxies);
        view.findViewById(R.id.button_submit).performClick();
        awaitDialog(view, "dialog_success");
        assertEquals(View.GONE, view.findViewById(R.id.button_toolbar).getVisibility());
        Report resent = ReportDatabaseHelper.getInstance(AppHost.app()).getReportDao().queryForId(view.reportId);
        assertNotNull(resent.getSubmitted());
        assertTrue(storedReport(resent.getUid()).contains("\"variety\":\"Swarna\""));
    }

    @Test
    public void contactChecksAndInputsKeptGoingBack() throws Exception {
        ReportInputActivity input = openReportFromEntity(AppHost.startMain(), 1);
        fillDetails(input, "Swarna");
        ((EditText) input.findViewById(R.id.input_comments)).setText("after the rain");
        AppHost.click(input, R.id.button_submit);
        assertEquals(1, input.step);

        // Each row sets the name, the phone and the role spinner position, and names the one error
        // string expected. Only one field is wrong per row, so the dialog text must equal that
        // string exactly. Position 0 of the role spinner counts as no role.
        String[][] cases = {
            {"", "9437012345", "1", "report_contact_name_invalid"},
            {"Asha Das", "call me", "1", "report_contact_phone_invalid"},
            {"Asha Das", "9437012345", "0", "report_contact_role_invalid"},
        };
        for (String[] c : cases) {
            ((EditText) input.findViewById(R.id.input_contact_name)).setText(c[0]);
            ((EditText) input.findViewById(R.id.input_contact_phone)).setText(c[1]);
            ((Spinner) input.findViewById(R.id.input_contact_role)).setSelection(Integer.parseInt(c[2]));
            AppHost.click(input, R.id.button_submit);
            // The string name doubles as the assertion message, showing which row failed.
            assertEquals(c[3], 1, input.step);
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws, so a
            // misspelt name fails the test at once.
            int id = input.getResources().getIdentifier(c[3], "string", input.getPackageName());
            assertEquals(input.getString(id), message2(input, "dialog_validation_error"));
            positive(input, "dialog_validation_error");
        }

        input.onBackPressed();                                  // back to the details, as entered
        AppHost.settle();
        assertEquals(0, input.step);
        assertEquals("Swarna", ((EditText) input.findViewById(R.id.input_variety)).getText().toString());
        assertEquals("after the rain", ((EditText) input.findViewById(R.id.input_comments)).getText().toString());
        assertEquals(1, ((Spinner) input.findViewById(R.id.input_field)).getSelectedItemPosition());
    }

    /** The entity screen, opened from the remaining list, and its report menu. */
    static ReportInputActivity openReportFromEntity(MainActivity main, int entityId) throws Exception {
        // Every RemainingFragment on the main screen is asked to open the entity. If there is
        // none, no entity screen starts, and the next line cannot return one.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RemainingFragment) {
                ((RemainingFragment) f).openEntity(entityId);
            }
        }
        EntityPagerActivity entity = (EntityPagerActivity) AppHost.startNext();
        shadowOf(entity).clickMenuItem(R.id.submit_report);
        return (ReportInputActivity) AppHost.startNext();
    }

    /**
     * Three presses: details to contact, contact to photos, then submit with no photos. If the
     * button is still enabled right after submit, the report was not taken. Only a success dialog
     * is answered here; a submit error is left open for the caller.
     */
    static void sendReport(ReportInputActivity input, String variety) throws Exception {
        fillDetails(input, variety);
        AppHost.click(input, R.id.button_submit);
        fillContact(input);
        AppHost.click(input, R.id.button_submit);
        input.findViewById(R.id.button_submit).performClick();
        if (input.findViewById(R.id.button_submit).isEnabled()) {
            throw new AssertionError("not submitted");
        }
        awaitAnyDialog(input);
        if (dialogFragment(input, "dialog_success") != null) {
            positive(input, "dialog_success");
        }
    }

    /** A photo picked through the browse button; the picker's intent. */
    static android.content.Intent pick(ReportInputActivity input, File photo) throws InterruptedException {
        // The browse button starts the picker for a result. Its intent is taken from Robolectric's
        // record and answered with RESULT_OK and the file's URI, as a picker would answer.
        AppHost.click(input, R.id.button_browse);
        android.content.Intent pick = shadowOf(input).getNextStartedActivityForResult().intent;
        shadowOf(input).receiveResult(pick, android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(photo)));
        AppHost.settle();
        return pick;
    }

    /**
     * Field type position 0 counts as missing (report_field_invalid in the first test), so 1 is
     * the first valid choice.
     */
    static void fillDetails(ReportInputActivity input, String variety) {
        ((EditText) input.findViewById(R.id.input_variety)).setText(variety);
        ((Spinner) input.findViewById(R.id.input_field)).setSelection(1);
    }

    /**
     * Role position 1 is valid; position 0 gives report_contact_role_invalid.
     */
    static void fillContact(ReportInputActivity input) {
        ((EditText) input.findViewById(R.id.input_contact_name)).setText("Asha Das");
        ((EditText) input.findViewById(R.id.input_contact_email)).setText("asha@example.org");
        ((EditText) input.findViewById(R.id.input_contact_phone)).setText("9437012345");
        ((Spinner) input.findViewById(R.id.input_contact_role)).setSelection(1);
    }

    static String rowText(ReportListActivity list, int position, int id) {
        ListView rows = list.findViewById(R.id.list_view);
        // This asks the adapter for a fresh row view instead of reading laid-out children, so rows
        // can be read even if the list was never laid out.
        return ((TextView) rows.getAdapter().getView(position, null, rows).findViewById(id)).getText().toString();
    }

    static String storedReport(String uid) throws IOException {
        assertNotNull("no uid from the report server", uid);
        // The path is relative to the working directory and must match where the server writes its
        // reports.
        File file = new File("target/stub-reports/reports/" + uid + "/report.json");
        assertTrue("not stored: " + file, file.exists());
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }

    static DialogFragment dialogFragment(FragmentActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static MaterialDialog dialog(FragmentActivity activity, String tag) {
        DialogFragment fragment = dialogFragment(activity, tag);
        assertNotNull("no dialog " + tag, fragment);
        return (MaterialDialog) fragment.getDialog();
    }

    static String message2(FragmentActivity activity, String tag) {
        return dialogFragment(activity, tag).requireArguments().getString("_message_2");
    }

    static void positive(FragmentActivity activity, String tag) throws InterruptedException {
        dialog(activity, tag).getActionButton(DialogAction.POSITIVE).performClick();
        // settle lets the click's effects, such as the dismissal or the next step, run before the
        // caller checks.
        AppHost.settle();
    }

    /** Waits for the upload (a real HTTP exchange off the main thread) to report back. */
    static void awaitDialog(FragmentActivity activity, String tag) throws InterruptedException {
        // At most 30 settle rounds; the assertion after the loop fails the test if the dialog
        // never appears.
        for (int i = 0; i < 30 && dialogFragment(activity, tag) == null; i++) {
            AppHost.settle();
        }
        assertNotNull("no dialog " + tag, dialogFragment(activity, tag));
    }

    static void awaitAnyDialog(FragmentActivity activity) throws InterruptedException {
        // This waits the same way for either outcome but asserts nothing; sendReport decides by
        // which dialog is present.
        for (int i = 0; i < 30 && dialogFragment(activity, "dialog_success") == null
                && dialogFragment(activity, "dialog_submit_error") == null; i++) {
            AppHost.settle();
        }
    }

    /** Every connection goes through a proxy port where nothing listens: the server is unreachable. */
    static class DeadRoute extends ProxySelector {
        @Override
        public List<Proxy> select(URI uri) {
            // Connections that take the default ProxySelector are sent through port 9 on the
            // loopback address. The same answer comes back for every URI and every retry.
            return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
        }

        @Override
        public void connectFailed(URI uri, SocketAddress address, IOException e) {
        }
    }
}
