/*
 * Runs a three-step report form (problem details, contact details, images), showing one fragment
 * at a time in a single container, and builds a Report either new from preferences and device
 * details or from saved instance state. The step field picks the visible fragment. The right-hand
 * button checks the current step and moves on; on the last step it copies the images, inserts the
 * report into the database, saves contact preferences and starts an asynchronous upload. Back
 * steps backwards through the forms, while home, or back on the first form, cancels the report by
 * deleting any stored row and cached photos. Dialog results, keyed by request code, either finish
 * the activity or retry the upload.
 */
package com.belbeza.mobile.ricedoctor.reports;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.ricedoctor.reports.dao.ReportDao;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor.reports.model.Selections;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import timber.log.Timber;

import app.ui.listeners.DialogResultListener;
import app.data.media.ImageQueries;
import app.ui.base.BaseActivity;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.dialogs.ErrorDialogFragment;
import app.util.AppUtils;
import app.report.ReportContactFragment;
import app.report.ReportDatabaseHelper;
import app.report.ReportImagesFragment;
import app.report.ReportInputFragment;
import app.report.submit.SubmitListener;
import app.report.submit.SubmitReportTask;

import java.io.File;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

/**
 * Implements DialogResultListener so the success and error dialogs report back through
 * onDialogResult with their request codes.
 */
public class ReportInputActivity extends BaseActivity implements DialogResultListener {

    public final String tag = ReportInputActivity.class.getSimpleName();

    /**
     * Read from the launching intent's "_item_id" extra; -1 means no item was passed, and a new
     * report's problem name then stays empty.
     */
    public int itemId = -1;

    // step and step fragments
    public int step = 0;
    /**
     * All three fragments are created again in every onCreate. After recreation, only the one the
     * FragmentManager restored into the container is swapped for that live instance; the other two
     * are new and not yet added.
     */
    public ReportInputFragment firstFragment;
    public ReportContactFragment secondFragment;
    public ReportImagesFragment thirdFragment;

    /**
     * The report being composed; it survives activity recreation as a Parcelable stored under
     * "report" by onSaveInstanceState.
     */
    public Report report;

    /**
     * Defaults read from preferences in onCreate: location data off and selection data on unless a
     * preference says otherwise. sendSelectionData only seeds a new report, and submitReport then
     * reads the report's own flag.
     */
    public boolean sendLocationData = false;
    public boolean sendSelectionData = false;

    /**
     * Written only by onRequestPermissionsResult for request code 1.
     */
    public boolean locationPermissionGranted = false;


    /**
     *
     *  Lifecyle
     *
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_input_main_new);

        itemId = getIntent().getIntExtra("_item_id", -1);
        Log.d(tag, "itemId: " + itemId);

        Bundle args = new Bundle();
        // Passes the item id on to the first form as its "_item_id" argument.
        args.putInt("_item_id", itemId);

        firstFragment = new ReportInputFragment();
        firstFragment.setArguments(args);
        secondFragment = new ReportContactFragment();
        thirdFragment = new ReportImagesFragment();

        sendLocationData = AppUtils.getBooleanPref("r_send_location_data", false);
        sendSelectionData = AppUtils.getBooleanPref("r_send_selection_data", true);

        // Step 0 is the problem form, 1 the contact form and 2 the images form.
        step = 0;  // default

        // restore the step and report, if we have a savedInstanceState...
        if (savedInstanceState != null) {
            Log.d(tag, "onCreate, restoring savedInstanceState...");
            step = savedInstanceState.getInt("step", 0);
            // Step and report are restored only when the framework recreates the activity, so a
            // fresh launch always starts at step 0 with a new report.
            report = savedInstanceState.getParcelable("report");
        }
        if (report == null) {
            Log.d(tag, "report null or not found in savedInstanceState, creating new instance");

            // look-up problem name...
            String problem = "";
            // A failed entity lookup leaves the problem name empty instead of stopping report
            // creation.
            if (itemId != -1) {
                try {
                    problem = ImageQueries.formatEntityName(getDatabaseHelper().getEntityDao().getEntity(itemId));
                } catch (SQLException e) {
                    problem = "";
                }
            }

            // create the new report
            report = new Report();
            report.setProblem(problem);

            // Variety and contact fields are prefilled from the preferences that submitReport
            // writes after a successful insert, so a repeat reporter need not type them again.
            report.setVariety(AppUtils.getReportPref("r_variety", ""));

            report.setField("");

            report.setLocation("");
            report.setTreatments("");
            report.setComments("");

            report.setSendSelectionData(sendSelectionData);
            report.setSelectionData("");

            report.setSendLocationData(sendLocationData);

            report.setContactName(AppUtils.getReportPref("r_contact_name", ""));
            report.setContactEmail(AppUtils.getReportPref("r_contact_email", ""));
            report.setContactPhone(AppUtils.getReportPref("r_contact_phone", ""));
            report.setContactRole(AppUtils.getReportPref("r_contact_role", ""));

            // Builds a comma-separated description of the device, for example
            // "version:10,apiLevel:29,device:D,model:M(P)" from release, SDK level, device, model
            // and product.
            report.setUserAgent(
                    "version:" + Build.VERSION.RELEASE +
                    "," + "apiLevel:" + Build.VERSION.SDK_INT +
                    "," + "device:" + Build.DEVICE +
                    "," + "model:" + Build.MODEL +
                    "(" + Build.PRODUCT +")"
            );

            String android_id = Settings.Secure.getString(AppUtils.getAppContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The UUID's high 64 bits are the ANDROID_ID string's hashCode widened to long, and
            // its low 64 bits are a fixed constant, so the same ANDROID_ID always yields the same
            // identifier across reports.
            UUID deviceUuid = new UUID(android_id.hashCode(), -2026763534);
            report.setDeviceIdentifier(deviceUuid.toString());

            report.setCreated(new Date());
        }

        // load our first fragment...
        if (savedInstanceState == null) {
            // On a fresh start the step is always 0 at this point, and the container is empty, so
            // add is used. After recreation the FragmentManager re-attaches its own fragment, and
            // adding another would stack a second one.
            Fragment fragment = firstFragment;
            if (step == 1) {
                fragment = secondFragment;
            } else if (step == 2) {
                fragment = thirdFragment;
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, fragment);
            ft.commit();
        } else {
            // the restored fragment lives in the FragmentManager: use it for its step
            Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
            // Pointing the field at the restored instance makes later calls such as
            // getValidationErrors reach the fragment on screen rather than a new, unattached one.
            if (restored instanceof ReportInputFragment) firstFragment = (ReportInputFragment) restored;
            if (restored instanceof ReportContactFragment) secondFragment = (ReportContactFragment) restored;
            if (restored instanceof ReportImagesFragment) thirdFragment = (ReportImagesFragment) restored;
        }

        // configure the submit button
        Button btnSubmit = findButton(R.id.button_submit);
        // Sets "Next" or "Submit" to match the step, which may have been restored as 2.
        updateSubmitButtonText();
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleRightButtonClick();
            }
        });

        // Toolbar
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(R.string.submit_report);

    }

    @Override
    public void onPause() {
        // Called whenever the activity leaves the foreground; submitReport calls it as well.
        stopListeningForLocationUpdates();
        super.onPause();
    }

    public final void stopListeningForLocationUpdates() {
        Log.d(tag, "stopListeningForLocationUpdates...");
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored before calling super, so the bundle already holds them when the framework saves
        // it.
        outState.putInt("step", step);
        outState.putParcelable("report", report);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Request code 1 is the one this method itself uses when it asks for location permission
        // again.
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        locationPermissionGranted = true;
                        Log.d(tag, "startListeningForLocationUpdates...");
                        // After a grant it checks ACCESS_FINE_LOCATION again. If the permission is
                        // still not held, it asks again with code 1, which sends the answer back
                        // into this method and leaves the flag false meanwhile.
                        boolean permissionGranted = ContextCompat.checkSelfPermission(this,
                                "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
                        if (!permissionGranted) {
                            Log.d(tag, "requesting location permissions...");
                            locationPermissionGranted = false;
                            ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                        } else {
                            locationPermissionGranted = true;
                        }
                        if (!locationPermissionGranted) {
                            Log.w(tag, "waiting or denied location permissions....");
                        }
                    } else {
                        // A denial clears the flag. An empty grantResults array, as for an
                        // interrupted request, leaves the flag unchanged.
                        locationPermissionGranted = false;
                    }
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        Log.d(tag, "onOptionsItemSelected, itemId: " + itemId);
        switch (itemId) {
            case android.R.id.home:
                // Home cancels the report from any step, unlike back, which first walks back
                // through the forms.
                cancelReport(report);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only on the first form does back cancel the report; on later steps it behaves like the
        // left-hand action.
        if (step == 0) {
            cancelReport(report);
        } else {
            // ...otherwise go back a form...
            handleLeftButtonClick();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        Log.d(tag, "onActivityResult, requestCode: " + requestCode +
                ", resultCode: " + resultCode);
        super.onActivityResult(requestCode, resultCode, returnedIntent);
    }

    /**
     *  'Actions'
     */
    public final void handleLeftButtonClick() {
        Log.d(tag, "doLeftButtonClick...");
        try {
            // close the keyboard
            hideKeyboard();

            // Steps 2→1 and 1→0 swap fragments. At step 0 there is no earlier form, so the first
            // form's inputs are restored instead, and only when its view is attached, has a window
            // token and is visible.
            if (step == 2) {
                step = 1;
            } else if (step == 1) {
                step = 0;
            } else {
                // only act on the first form while it is visible
                boolean firstFormVisible = firstFragment.isAdded() && !firstFragment.isHidden() &&
                        (firstFragment.getView() != null && firstFragment.getView().getWindowToken() != null && firstFragment.getView().getVisibility() == View.VISIBLE);
                if (!firstFormVisible) {
                    return;
                }
                firstFragment.restoreInputs();
                return;
            }

            showCurrentStep();
        } finally {
            // Runs in finally so the button text is refreshed on the early returns as well.
            updateSubmitButtonText();
        }
    }

    public final void showCurrentStep() {
        // load the next fragment...
        Fragment fragment = firstFragment;
        if (step == 1) {
            fragment = secondFragment;
        } else if (step == 2) {
            fragment = thirdFragment;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // replace removes whatever fragment is in the container, so only the fragment for the
        // current step stays attached.
        ft.replace(R.id.fragment_container, fragment);
        ft.commit();
    }

    public final void handleRightButtonClick() {
            Log.d(tag, "doRightButtonClick...");
            try {
                // close the keyboard
                hideKeyboard();

                // validate and proceed to next form
                if (step == 0) {
                    // Any validation message keeps the step unchanged and shows the messages in a
                    // dialog; an empty list moves on to the contact form.
                    List<Integer> errors = firstFragment.getValidationErrors();
                    if (errors.size() > 0) {
                        showValidationErrors(errors);
                        return;
                    }
                    step = 1;
                } else if (step == 1) {
                    List<Integer> errors = secondFragment.validateContact();
                    if (errors.size() > 0) {
                        showValidationErrors(errors);
                        return;
                    }
                    step = 2;
                } else {
                    // submit report...
                    thirdFragment.syncImagesToReport();
                    // On the images step the images are copied onto the report first, and
                    // returning here skips showCurrentStep, so the images form stays visible while
                    // the submit runs.
                    submitReport();
                    return;
                }

                showCurrentStep();
            } finally {
                updateSubmitButtonText();
            }
    }
    public final void showValidationErrors(List<Integer> errors) {
        // Each message id is resolved to its string and joined with newlines; two ids giving "A"
        // and "B" produce "A\nB" as the dialog's second message.
        StringBuffer messageBuffer = new StringBuffer();
        for (int messageId : errors) {
            if (messageBuffer.length() > 0) {
                messageBuffer.append("\n");
            }
            messageBuffer.append(getResources().getString(messageId));
        }

        // show error dialog
        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.submit_report));
        args.putString("_message", getString(R.string.report_validation_error_1));
        args.putString("_message_2", messageBuffer.toString());
        args.putString("_positive_text", getString(R.string.button_ok));
        // Request code 3003 has no case in onDialogResult, so closing this dialog only dismisses
        // it and the user stays on the same form.
        args.putInt("_request_code", 3003);

        ErrorDialogFragment newFragment = new ErrorDialogFragment();
        newFragment.setArguments(args);
        newFragment.show(getSupportFragmentManager(), "dialog_validation_error");
    }

    public final void updateSubmitButtonText() {
        // The button reads "Submit" only on the images step and "Next" on the two earlier ones.
        if (step == 2) {
            findButton(R.id.button_submit).setText(R.string.button_submit);
        } else {
            findButton(R.id.button_submit).setText(R.string.button_next);
        }
    }

    public final Button findButton(int buttonId) {
        return (Button) findViewById(buttonId);
    }

    public final void cancelReport(Report report) {
        Log.d(tag, "doCancelReport, report: " + report.getId());
        // Only a report that has already been stored is deleted. A failed delete is logged, and
        // the photos are still cleared and the activity still finishes.
        if (report.hasBeenSaved()) {
            Log.d(tag, "doCancelReport, deleting report...");
            try {
                getReportDao().delete(report);
            } catch (Exception e) {
                Log.e(tag, "exception deleting report: " + e.getMessage(), e);
            }
        }

        // delete any associated photos...
        if (report.hasPhotos()) {
            // Photos are cached in a directory for each report; the files inside it are deleted,
            // and the check on exists skips a directory that was never created.
            File cacheDir = AppUtils.getReportCacheDir(report);
            Log.d(tag, "onCancelReport, emptying cacheDir: " + cacheDir);
            if (cacheDir.exists()) {
                AppUtils.deleteFilesInDirectory(cacheDir);
            }
        }

        finishActivity();
    }
    public final void finishActivity() {
        Log.d(tag, "doFinish...");
        finish();
    }


    /**
     * Submission
     */

    public final void submitReport() {
        // The submit button is disabled first, so a second tap cannot start a second insert; it is
        // enabled again only when the insert fails.
        Log.d(tag, "doSubmitReport...");

        // disable the button...
        findButton(R.id.button_submit).setEnabled(false);

        // populate the report selection from "application state"
        if (report.getSendSelectionData()) {
            // Turns the matching engine's matched features into name/value selections: a feature
            // with a numeric input adds its holder's text, and any other feature adds the name of
            // each state that is selected. If no feature matched, the selection data keeps its
            // previous value.
            HashSet<Integer> scoringFeatureIds = (HashSet<Integer>) AppUtils.toIntSet(getMatchingEngine().matchedFeatures);
            if (scoringFeatureIds.size() > 0) {

                Selections selections = new Selections();

                for (Integer featureId : scoringFeatureIds) {
                    String featureName = ImageQueries.getFeatureName(featureId);
                    NumericInputHolder featureValue = getMatchingEngine().getInputFor(featureId);
                    if (featureValue != null) {
                        selections.addSelection(featureName, featureValue.toString());
                    } else {
                        // state
                        List<State> states = null;
                        try {
                            states = getDatabaseHelper().getStateDao().getStatesForFeature(featureId);
                        } catch (SQLException e) {
                            // A failed state query makes that feature add nothing rather than
                            // stopping the submit.
                            states = new ArrayList<State>();
                        }
                        for (State s : states) {
                            if (getMatchingEngine().isStateSelected(s.getId())) {
                                selections.addSelection(featureName, s.getName());
                            }
                        }
                    }
                }
                report.setSelectionData(selections.toJson());
            }
        }

        // insert report into the database
        boolean saved = false;
        try {
            // create returns the number of rows inserted, and only exactly 1 counts as saved; a
            // thrown SQLException leaves saved false.
            saved = getReportDao().create(report) == 1;
        } catch (SQLException e) {
            Log.e(tag, "exception reading reports: " + e.getMessage(), e);
        }
        // On an insert failure nothing is uploaded and no preferences are saved, and the button is
        // enabled again for another try. Request code 3001 has no branch in onDialogResult.
        if (!saved) {
            Log.d(tag, "showSubmitError: -1");
            findButton(R.id.button_submit).setEnabled(true);
            Bundle args = new Bundle();
            args.putString("_title", getString(R.string.submit_report));
            args.putString("_message", getString(R.string.report_save_error_1));
            args.putString("_message_2", getString(R.string.report_save_error_2));
            args.putString("_positive_text", getString(R.string.button_ok));
            args.putInt("_request_code", 3001);

            ErrorDialogFragment newFragment = new ErrorDialogFragment();
            newFragment.setArguments(args);
            newFragment.show(getSupportFragmentManager(), "dialog_save_error");
            return;
        }

        // save user preferences
        AppUtils.putReportPref("r_variety", report.getVariety());
        // The two flags are stored as the strings "true" or "false".
        AppUtils.putReportPref("r_send_selection_data", Boolean.toString(report.getSendSelectionData()));
        AppUtils.putReportPref("r_send_location_data", Boolean.toString(report.getSendLocationData()));
        AppUtils.putReportPref("r_contact_name", report.getContactName());
        AppUtils.putReportPref("r_contact_email", report.getContactEmail());
        AppUtils.putReportPref("r_contact_phone", report.getContactPhone());
        AppUtils.putReportPref("r_contact_role", report.getContactRole());

        if (sendLocationData) {
            Log.d(tag, "doSubmitReport, no location found, keep listening?");
        }

        // just to be safe...
        stopListeningForLocationUpdates();

        // save the report
        try {
            // A failed update is only logged, and the upload still goes ahead with the in-memory
            // report.
            getReportDao().update(report);
        } catch (SQLException e) {
            Log.e(tag, "error updating report: " + e.getMessage(), e);
        }

        // send report via async task...
        uploadReport(report);
    }
    /**
     * Also the retry path from the 3002 error dialog, which is why it disables the submit button
     * again on its own.
     */
    public final void uploadReport(Report report) {
        Log.d(tag, "doSubmitReportTask...");

        // disable the button...
        findButton(R.id.button_submit).setEnabled(false);

        // The task's result comes back through the listener set before execute: success shows the
        // confirmation dialog, and failure shows the retry dialog with the status.
        SubmitReportTask submitReportTask = new SubmitReportTask(ReportInputActivity.this);
        submitReportTask.listener = new SubmitListener() {
            @Override
            public void onSubmitSuccess() {
                Log.d(tag, "onSubmit - success");
                showSuccess();
            }
            @Override
            public void onSubmitFailure(int status) {
                Log.d(tag, "onSubmit - failure...");
                showSubmitError(status);
            }
        };
        submitReportTask.execute(report);
    }


    /**
     * Submission
     */

    private void showSuccess() {
        Log.d(tag, "showSuccess...");
        ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(
                3000,
                getString(R.string.report_submit_success_message));
        // Not cancelable, so the user must press OK, which returns request 3000 and finishes the
        // activity.
        newFragment.getArguments().putBoolean("_cancelable", false);
        newFragment.getArguments().putString("_positive_text", getString(R.string.button_ok));
        newFragment.getArguments().putString("_negative_text", "");
        newFragment.show(getSupportFragmentManager(), "dialog_success");
    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, Serializable returnData) {
        Timber.d("onDialogResult, request: %d, result: %d", requestCode, resultCode);

        // 3000 with OK finishes the activity; 3002 with OK uploads the same report again, and any
        // other result finishes. Other request codes are ignored.
        switch (requestCode) {
            case 3000:
                if (resultCode == RESULT_OK) {
                    finishActivity();
                }
                break;
            case 3002:
                if (resultCode == RESULT_OK) {
                    uploadReport(report);
                } else {
                      finishActivity();  // exit when user chooses "later" button...
                }
                break;
        }
    }

    private void showSubmitError(int status) {
        Log.d(tag, "showSubmitError: " + status);
        ConfirmDialogFragment newFragment = ConfirmDialogFragment.newInstance(
                3002,
                getString(R.string.report_submit_error_1));
        // Not cancelable, so the user has to pick retry, which uploads again, or later, which
        // leaves the screen; both answers arrive as request 3002.
        newFragment.getArguments().putBoolean("_cancelable", false);
        newFragment.getArguments().putString("_message_2", getString(R.string.report_submit_error_2));
        newFragment.getArguments().putString("_positive_text", getString(R.string.button_retry));
        newFragment.getArguments().putString("_negative_text", getString(R.string.button_later));
        newFragment.show(getSupportFragmentManager(), "dialog_submit_error");
    }




    /**
     * Widgets and stuff...
     */

    public final ReportDao getReportDao() throws SQLException {
        // Fetches the DAO from the singleton database helper on each call; callers handle the
        // SQLException.
        return ReportDatabaseHelper.getInstance(this).getReportDao();
    }
    public final void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // With no focused view there is no window to hide the keyboard from, so nothing happens.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public static final int DEFAULT_FLAG = 0;

}
