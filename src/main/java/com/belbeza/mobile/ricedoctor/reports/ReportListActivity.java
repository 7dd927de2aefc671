/*
 * Lists stored reports newest first, by descending "_id". Each row shows the problem name and
 * either the submission date or a not-yet-submitted note. The list is reloaded from the database
 * on every resume, so reports stored by the input screen show up on return. Tapping a row opens
 * ReportViewActivity with that report's id, and the submit button starts the input screen through
 * an intent action read from resources.
 */
package com.belbeza.mobile.ricedoctor.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.belbeza.lucid.mobile.core.model.BaseModel;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.report.ReportDatabaseHelper;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ReportListActivity extends AppCompatActivity {

    public final String tag = ReportListActivity.class.getSimpleName();

    /**
     * Backing data that the inner adapter reads directly; loadReports replaces it as a whole
     * rather than changing it in place.
     */
    public List<Report> reports;
    public ListView listView;
    public ReportListAdapter adapter;

    /**
     * Built from a pattern held in resources and the device's default locale; used only for
     * submission dates.
     */
    public SimpleDateFormat dateFormat;

    /**
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);

        String dateFormatPattern = getResources().getString(R.string.report_date_pattern);
        dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.getDefault());


        // load any reports here...
        reports = loadReports();

        // instantiate the adapter
        adapter = new ReportListAdapter(ReportListActivity.this);

        listView = (ListView) findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        // The empty view is shown whenever the adapter reports zero reports, including after a
        // failed load.
        listView.setEmptyView(findViewById(R.id.empty_view));
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
        listView.setCacheColorHint(0);
        listView.setScrollingCacheEnabled(true);
        listView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, final View view,
                                             int position, long id) {
                        // The click position indexes the same reports list that the adapter draws
                        // from.
                        openReport(position);
                     }
                 }
        );

        Button btnSubmit = (Button) findViewById(R.id.button_submit);
        // The button may be absent from the layout, so a listener is attached only when it is
        // found.
        if (btnSubmit != null) {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSubmitReport();
                }
            });
        }

        // Toolbar
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayShowTitleEnabled(true);
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(R.string.reports);
    }

    // opens the report input screen via the configured reporting action
    private void doSubmitReport() {
        Log.d(tag, "doSubmitReport...");

        // An implicit intent carrying only an action name; which activity answers depends on which
        // activity declares that action.
        String action = getResources().getString(R.string.reporting_action_name);
        Intent intent = new Intent();
        intent.setAction(action);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        Log.d(tag, "onOptionsItemSelected, itemId: " + itemId);
        switch (itemId) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        Log.d(tag, "onResume...");
        super.onResume();

        // Runs after onCreate on first start too, so the reports are loaded twice then. Because
        // the adapter reads the field, replacing the list and notifying is enough to redraw.
        reports = loadReports();
        adapter.notifyDataSetChanged();
    }


    /**
     *  Data Access...
     */

    public final List<Report> loadReports() {
        List<Report> response = new ArrayList<>();
        try {
            QueryBuilder qb = ReportDatabaseHelper.getInstance(this).getReportDao().queryBuilder();
            // false means descending, so the highest id, the most recently inserted report, comes
            // first.
            qb.orderBy("_id", false);
            response = ReportDatabaseHelper.getInstance(this).getReportDao().query(qb.prepare());
        } catch (SQLException e) {
            // On a query failure the empty list built above is returned, so the screen shows its
            // empty view.
            Log.e(tag, "exception reading reports: " + e.getMessage(), e);
        }
        return response;
    }


    /**
     *  ADAPTER....
     */

    public class ReportListAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        public ReportListAdapter(Context context) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            return reports.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the report's database id as the row id.
            return reports.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;

            // A recycled row view is reused as it is, and only a new one is inflated.
            if (view == null) {
                view = inflater.inflate(R.layout.report_list_row, parent, false);
            }

            Report report = reports.get(position);

            TextView textView = (TextView) view.findViewById(R.id.text_view_1);
            textView.setText(getString(R.string.report_value_problem, report.getProblem()));

            textView = (TextView) view.findViewById(R.id.text_view_2);
            // Submitted reports show their date in the pattern from resources; the others show a
            // fixed not-yet-submitted string.
            if (report.isSubmitted()) {
                textView.setText(getString(R.string.report_value_submitted, dateFormat.format(report.getSubmitted())));
            } else {
                textView.setText(R.string.report_not_yet_submitted);
            }

            return view;
        }
    }

    /**
     * Actions
     */
    public void openReport(int position) {
        BaseModel report = reports.get(position);
        Log.d(tag, "onListItemClick, report: " + report);

        Intent intent = new Intent(this, ReportViewActivity.class);
        intent.putExtra("_title", getString(R.string.report));
        // Only the id is passed, so the viewer has to load the report itself.
        intent.putExtra("_report_id", report.getId());

        startActivity(intent);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.reports_list_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
}
