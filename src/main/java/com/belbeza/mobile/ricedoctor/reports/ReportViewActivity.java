/*
 * Shows one stored report, chosen by the id in the launching intent, as text in the report_view
 * layout, and lets the user submit it while it has no submitted date. onCreate reads the title and
 * id, loads the row through reportDao, fills the views and hides the button toolbar once a
 * submitted date exists. onRetryClick loads the row again and runs a SubmitReportTask. Its
 * listener sends success to onSubmitSuccess, which reloads the row, shows the date, hides the
 * toolbar and opens a confirm dialog. Failure re-enables the button and opens an error dialog.
 * reportId is the only state linking these steps.
 */
package com.belbeza.mobile.ricedoctor.reports;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor.reports.dao.ReportDao;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.report.ReportDatabaseHelper;
import app.report.submit.SubmitReportTask;
import app.report.submit.SubmitListener;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.dialogs.ErrorDialogFragment;
import app.ui.listeners.DialogResultListener;
import app.util.AppUtils;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import timber.log.Timber;

import java.io.Serializable;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ReportViewActivity extends AppCompatActivity implements DialogResultListener {

    public final String TAG = ReportViewActivity.class.getSimpleName();

    public String title;
    /**
     * Set from the "_report_id" extra in onCreate, or -1 when the extra is absent; every later
     * lookup queries by this id rather than keeping the loaded Report.
     */
    public int reportId;
    /**
     * Built in onCreate, so formatSubmitted may only be called after onCreate has run.
     */
    public SimpleDateFormat dateFormat;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_view);

        String format = getResources().getString(R.string.report_date_pattern);
        dateFormat = new SimpleDateFormat(format, Locale.getDefault());

        // A blank or missing "_title" falls back to the generic report string.
        title = getIntent().getExtras().getString("_title");
        if (AppUtils.isBlank(title)) {
            title = getResources().getString(R.string.report);
        }
        reportId = getIntent().getIntExtra("_report_id", -1);
        try {
            Report data = reportDao().queryForId(reportId);
            Log.d(TAG, "report: " + data);
            // The problem value is substituted into a format string resource rather than shown
            // raw.
            findTextView(R.id.value_problem)
                    .setText(getResources()
                            .getString(R.string.report_value_problem, data.getProblem()));
            findTextView(R.id.value_submitted)
                    .setText(formatSubmitted(data.getSubmitted()));
            findTextView(R.id.value_variety).setText(data.getVariety());
            findTextView(R.id.value_field)
                    .setText(AppUtils.capitalizeFirst(data.getField()));
            // Optional fields keep the layout's own text when the stored value is blank.
            if (AppUtils.isNotBlank(data.getLocation())) {
                findTextView(R.id.value_location).setText(data.getLocation());
            }
            if (AppUtils.isNotBlank(data.getTreatments())) {
                findTextView(R.id.value_treatments).setText(data.getTreatments());
            }
            if (AppUtils.isNotBlank(data.getComments())) {
                findTextView(R.id.value_comments).setText(data.getComments());
            }
            if (AppUtils.isNotBlank(data.getSelectionData())) {
                // The displayed text comes from getSelectionSummary, not from the selection data
                // itself.
                findTextView(R.id.value_selections)
                        .setText(getSelectionSummary());
            }
            findTextView(R.id.value_name).setText(data.getContactName());
            findTextView(R.id.value_email).setText(data.getContactEmail());
            if (AppUtils.isNotBlank(data.getContactPhone())) {
                findTextView(R.id.value_phone).setText(data.getContactPhone());
            }
            findTextView(R.id.value_role)
                    .setText(AppUtils.capitalizeFirst(data.getContactRole()));

            // A non-null submitted date means submission is done, so the toolbar holding the
            // submit button is hidden; onSubmitSuccess reaches the same state.
            if (data.getSubmitted() != null) {
                findViewById(R.id.button_toolbar).setVisibility(View.GONE);
            }
        } catch (SQLException e) {
            // On a failed query the views keep their layout defaults, and the action bar setup
            // below still runs.
            Log.e(TAG, "exception loading report: " + e.getMessage(), e);
        }
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The action bar is set up after loading, so the title appears even when the report could
        // not be read.
        actionBar.setTitle(title);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Home/up closes this activity instead of navigating to a declared parent.
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The button is disabled before the task starts, so repeated taps cannot launch a second
     * submission; a failure enables it again.
     */
    public void onRetryClick(View view) {
        Log.d(TAG, "onRetryClick...");
        // The button is captured by the listener below, so a failure can re-enable it.
        Button submitButton = (Button) findViewById(R.id.button_submit);
        submitButton.setEnabled(false);
        SubmitReportTask task = new SubmitReportTask(this);
        // The listener is attached before execute so that the task's callbacks reach this
        // activity.
        task.listener = new SubmitListener() {
            @Override
            public void onSubmitSuccess() {
                Log.d(TAG, "onSubmitReport, success...");
                ReportViewActivity.this.onSubmitSuccess();
            }

            @Override
            public void onSubmitFailure(int error) {
                Log.d(TAG, "onSubmitReport, failure: " + error);
                submitButton.setEnabled(true);
                ReportViewActivity.this.showSubmitError(error);
            }
        };
        try {
            // The row is read again at tap time, so the task gets the currently stored values.
            Report data = reportDao().queryForId(reportId);
            task.execute(data);
        } catch (SQLException ignored) {
        }
    }

    protected void showSubmitError(int error) {
        Log.d(TAG, "showSubmitError: " + error);
        Bundle args = new Bundle();
        // These argument keys carry the dialog's title, two message lines and button label.
        args.putString("_title", getString(R.string.submit_report));
        args.putString("_message", getString(R.string.report_submit_error_1));
        args.putString("_message_2", getString(R.string.report_submit_error_2));
        args.putString("_positive_text", getString(R.string.button_ok));
        ErrorDialogFragment dlg = new ErrorDialogFragment();
        dlg.setArguments(args);
        dlg.show(getSupportFragmentManager(), "dialog_submit_error");
    }

    protected void onSubmitSuccess() {
        Log.d(TAG, "onSubmitSuccess...");
        try {
            // Reads the row again so the shown date is the one now stored, not the null date
            // loaded in onCreate.
            Report data = reportDao().queryForId(reportId);
            TextView submitted = (TextView) findViewById(R.id.value_submitted);
            submitted.setText(formatSubmitted(data.getSubmitted()));
        } catch (SQLException ignored) {
        }
        findViewById(R.id.button_toolbar).setVisibility(View.GONE);
        showSuccess();
    }

    protected void showSuccess() {
        Log.d(TAG, "showSuccess...");
        ConfirmDialogFragment dlg =
                ConfirmDialogFragment.newInstance(3001, getString(R.string.report_submit_success_message));
        // Arguments are changed after newInstance and before show, making the dialog
        // non-cancelable with an OK button and an empty negative label.
        dlg.getArguments().putBoolean("_cancelable", false);
        dlg.getArguments().putString("_positive_text", getString(R.string.button_ok));
        dlg.getArguments().putString("_negative_text", "");
        dlg.show(getSupportFragmentManager(), "dialog_success");
    }

    @Override public void onDialogResult(int requestCode, int resultCode,
            Serializable data) {
        // Dialog results are only logged; no result changes the screen.
        Timber.d("onDialogResult, request: %d, result: %d",
                requestCode, resultCode);
    }

    public final String getSelectionSummary() {
        return "";
    }

    /**
     * For example, a null date yields the not-yet-submitted string, while a set date is formatted
     * with dateFormat and inserted into report_value_submitted.
     */
    public final String formatSubmitted(Date submitted) {
        if (submitted != null) {
            return getResources().getString(R.string.report_value_submitted,
                    dateFormat.format(submitted));
        } else {
            return getResources().getString(R.string.report_not_yet_submitted);
        }
    }

    /**
     * Fetches the DAO from the helper on every call; the checked SQLException is why each caller
     * wraps its query in try.
     */
    public final ReportDao reportDao() throws SQLException {
        return ReportDatabaseHelper.getInstance(this).getReportDao();
    }

    public final TextView findTextView(int id) {
        // The id must belong to a TextView, or the cast throws.
        return (TextView) findViewById(id);
    }
}
