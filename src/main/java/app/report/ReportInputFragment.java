/*
 * Collects the details of a crop problem report in a form whose inputs are kept in the hosting
 * activity's Report object. onCreate reads the preselected entity id from the arguments, and
 * onCreateView inflates the form. onActivityCreated fills the spinners: problems from the database
 * entities plus an "other" label, fields from a string array, and districts with their blocks from
 * a bundled CSV asset. Each onResume copies the Report back into the inputs, each onPause writes
 * the inputs into the Report, and getValidationErrors checks them.
 */
package app.report;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.ui.base.BaseFragment;
import app.util.AppUtils;
import app.data.media.ImageQueries;

import timber.log.Timber;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.mobile.ricedoctor.reports.ReportInputActivity;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;
import com.opencsv.CSVParser;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.enums.CSVReaderNullFieldIndicator;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportInputFragment extends BaseFragment {
    public final String TAG = ReportInputFragment.class.getSimpleName();
    /**
     * Position chosen in the district spinner when nothing else is selected or matched.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Block part of the saved location, set by restoreInputs; nothing in this class reads it.
     */
    public String selectedBlock;
    public List<SpinnerOption> districts;
    /**
     * Keys are lower-cased district ids, so lookups must lower-case too; values keep CSV row
     * order.
     */
    public Map<String, List<SpinnerOption>> blocksByDistrict;

    /**
     * Entity to preselect in the problem spinner; -1 means none was passed.
     */
    public int itemId = -1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
             itemId = arguments.getInt("_item_id", -1);
        }
        Log.d(TAG, "itemId: " + itemId);
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.d(TAG, "onPause...");

        // The report lives on the activity, so it survives this fragment being paused and resumed.
        final Report report = ((ReportInputActivity)getActivity()).report;
        // The problem is stored as the label string, not an id, because the problem adapter holds
        // plain strings.
        report.setProblem(((Spinner) getView().findViewById(R.id.input_problem)).getSelectedItem().toString());
        report.setField(((SpinnerOption) findSpinner(R.id.input_field).getSelectedItem()).value);
        report.setVariety(getTrimmedText(R.id.input_variety));

        final String district = ((SpinnerOption) ((Spinner) getView().findViewById(R.id.input_location_district)).getSelectedItem()).value;
        final String block = ((SpinnerOption) ((Spinner) getView().findViewById(R.id.input_location_block)).getSelectedItem()).value;
        // Stored as "district:block" of option values, e.g. "d1" and "b4" give "d1:b4";
        // restoreInputs splits it back on the colon.
        report.setLocation((district).concat(":").concat(block));

        report.setTreatments(getTrimmedText(R.id.input_treatments));
        report.setComments(getTrimmedText(R.id.input_comments));
        report.setSendSelectionData(((CheckBox)getView().findViewById(R.id.input_selection_data)).isChecked());
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(TAG, "onResume...");

        // Runs after onActivityCreated has built the adapters, so the saved values can be matched
        // against their items.
        restoreInputs();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Log.d(TAG, "onActivityCreated, entered..");

        districts = new ArrayList<> ();
        blocksByDistrict = new HashMap<> ();

        try {
            InputStream stream = AppUtils.openAsset("reports/districts.csv");
            InputStreamReader reader = new InputStreamReader(stream);

            // NEITHER makes opencsv return empty fields as empty strings rather than null, so the
            // toLowerCase calls below cannot meet null.
            CSVParser parser = new CSVParserBuilder()
                    .withFieldAsNull(CSVReaderNullFieldIndicator.NEITHER)
                    .build();

            // the first line is a header
            CSVReader csvReader = new CSVReaderBuilder(reader)
                    .withCSVParser(parser)
                    .withSkipLines(1)
                    .build();

            String parentId = null;
            String[] fields;
            while ((fields = csvReader.readNext()) != null) {
                // Columns used: 1 is the district id, 2 its label, 4 the block value, 5 its label;
                // rows of any other width are skipped.
                if (fields.length == 6) {
                    final String districtId = fields[1].toLowerCase();
                    if (AppUtils.isBlank(districtId)) {
                        Timber.v("empty line?...");
                        continue;
                    }
                    // rows are grouped by district, so a new district starts when the id changes
                    if (!districtId.equalsIgnoreCase(parentId)) {
                        // The option keeps the id's original case; only the map key is
                        // lower-cased.
                        districts.add(new SpinnerOption(fields[1], fields[2]));
                    }

                    if (!blocksByDistrict.containsKey(districtId)) blocksByDistrict.put(districtId, new ArrayList<SpinnerOption>());
                    blocksByDistrict.get(districtId).add(new SpinnerOption(fields[4], fields[5]));
                    parentId = districtId;
                } else {
                    Timber.w("unexpected length: %d", fields.length);
                }
            }
            csvReader.close();
        } catch (IOException e) {
            // A failed read keeps whatever rows were parsed before it; an empty district list
            // falls back to a single "unknown" option below.
            Timber.w(e, "Error reading blocks from resources");
        }

        final ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<> (
                getActivity(), R.layout.report_spinner_item, android.R.id.text1);
        spinnerAdapter.setDropDownViewResource(R.layout.report_spinner_dropdown_item);

        final Set<Integer> entityIds = getMatchingEngine().getEntityIds();
        List<Entity> allEntities;
        try {
            // If the query fails, the problem spinner ends up holding only the "other" label.
            allEntities = getDatabaseHelper().getEntityDao().getEntities(entityIds);
        } catch (final SQLException e) {
            Log.e(TAG, "exception fetching entities: " + e.getMessage(), e);
            allEntities = new ArrayList<>();
        }

        int index = 0;
        int position = -1;
        for (final Entity entity : allEntities) {
            final String nameString = ImageQueries.formatEntityName(entity);
            spinnerAdapter.add(nameString);
            // Adapter positions match list indexes because entities are added in order; e.g. ids
            // [3, 7, 9] with itemId 7 give position 1.
            if (entity.getId() == itemId) {
                position = index;
            }
            index++;
        }
        // Added last, after all entity names.
        spinnerAdapter.add(getResources().getString(R.string.report_problem_other));

        final Spinner problemInputField = findSpinner(R.id.input_problem);
        problemInputField.setAdapter(spinnerAdapter);
        if (position != -1) {
            // Select the initial entity
            problemInputField.setSelection(position);
        }
        problemInputField.setVisibility(View.VISIBLE);

        final ArrayAdapter<SpinnerOption> fieldAdapter = new ArrayAdapter<> (
                getActivity(), R.layout.report_spinner_item, android.R.id.text1);
        fieldAdapter.setDropDownViewResource(R.layout.report_spinner_dropdown_item);
        final String[] fields = getResources().getStringArray(R.array.report_field_values);
        for (String token : fields) {
            // Each label is looked up by resource name, so a token t needs a string named
            // "report_field_" followed by t.
            fieldAdapter.add(new SpinnerOption(token, AppUtils.getStringResource("report_field_".concat(token))));
        }
        findSpinner(R.id.input_field).setAdapter(fieldAdapter);

        final ArrayAdapter<SpinnerOption> blockAdapter = new ArrayAdapter<> (
                getActivity(), R.layout.report_spinner_item_akruti, android.R.id.text1);
        blockAdapter.setDropDownViewResource(R.layout.report_spinner_dropdown_item_akruti);

        // The block adapter starts empty here; this class never adds items to it.
        findSpinner(R.id.input_location_block).setAdapter(blockAdapter);

        final ArrayAdapter<SpinnerOption> districtAdapter = new ArrayAdapter<>(
                getActivity(), R.layout.report_spinner_item_akruti, android.R.id.text1);
        districtAdapter.setDropDownViewResource(R.layout.report_spinner_dropdown_item_akruti);
        if (AppUtils.hasItems(districts)) {
            districtAdapter.addAll(districts);
        } else {
            districtAdapter.add(new SpinnerOption("unknown", getString(R.string.unknown)));
        }

        final Spinner districtSpinner = findSpinner(R.id.input_location_district);
        // The listener is attached before the adapter and the default selection are set.
        districtSpinner.setOnItemSelectedListener(new LocationBlockSpinnerListener(this));
        districtSpinner.setAdapter(districtAdapter);
        districtSpinner.setSelection(DEFAULT_INDEX);
    }

    /**
     * Needs the inflated view, so it only works between onCreateView and the view's destruction.
     */
    public final String getTrimmedText(final int id) {
        return ((EditText) getView().findViewById(id)).getText().toString().trim();
    }

    public final Spinner findSpinner(final int id) {
        return (Spinner)getView().findViewById(id);
    }

    public void restoreInputs() {
        final ReportInputActivity reportInputActivity = (ReportInputActivity) getActivity();
        final Report report = reportInputActivity.report;

        // The problem is saved as the displayed label, so it is matched case-insensitively against
        // labels. With no match the current item (the preselected entity, or the first) stays.
        String selectedValue = report.getProblem();
        Timber.d("resetSpinnerInput: %d value: %s", R.id.input_problem, selectedValue);
        final Spinner problemSpinner = (Spinner) getView().findViewById(R.id.input_problem);
        int position = -1;
        for (int index = 0; index < problemSpinner.getCount(); index++) {
            String item = problemSpinner.getItemAtPosition(index).toString();
            Timber.v("position: %d value: %s", index, item);
            if (item.equalsIgnoreCase(selectedValue)) {
                position = index;
                break;
            }
        }
        // Re-selecting the current position when nothing matches leaves the spinner unchanged.
        problemSpinner.setSelection(position != -1 ? position : problemSpinner.getSelectedItemPosition());

        selectedValue = report.getField();
        final Spinner fieldSpinner = findSpinner(R.id.input_field);
        position = -1;
        for (int index = 0; index < fieldSpinner.getCount(); index++) {
            SpinnerOption item = (SpinnerOption) fieldSpinner.getItemAtPosition(index);
            // Exact, case-sensitive match on the option value; with no match the first field is
            // selected.
            if (selectedValue.equals(item.value)) {
                position = index;
                break;
            }
        }
        fieldSpinner.setSelection(position != -1 ? position : 0);

        selectedValue = report.getVariety();
        setEditText(R.id.input_variety, selectedValue);

        selectedValue = report.getLocation();
        Timber.i("resetLocationInput: %s", selectedValue);
        String district = null;
        String block = null;
        if (AppUtils.isNotBlank(selectedValue)) {
            // Only a value with exactly two parts is used: "d1:b4" gives district "d1" and block
            // "b4", while "d1" or "d1:b4:x" leave both null.
            final String[] values  = selectedValue.split(":");
            if (values.length == 2) {
                district = values[0].trim();
                block = values[1].trim();
            }
        }
        selectedBlock = block;
        // A null district matches no option (equalsIgnoreCase(null) is false), so the first
        // district is selected.
        selectSpinnerItem(R.id.input_location_district, district);

        selectedValue = report.getTreatments();
        setEditText(R.id.input_treatments, selectedValue);

        // Comments are refilled from the report, like the other inputs.
        selectedValue = report.getComments();
        setEditText(R.id.input_comments, selectedValue);

        boolean sendData = report.getSendSelectionData();
        final CheckBox checkBox = (CheckBox)getView().findViewById(R.id.input_selection_data);
        checkBox.setChecked(sendData);
    }

    /**
     * Matches on option values ignoring case, so a stored "D1" selects an option whose value is
     * "d1"; with no match DEFAULT_INDEX is chosen.
     */
    public final void selectSpinnerItem(final int id, final String value) {
        Timber.d("resetSpinnerInput: %d value: %s", id, value);
        final Spinner spinner = (Spinner) getView().findViewById(id);
        int position = -1;
        for (int index = 0; index < spinner.getCount(); index++) {
            SpinnerOption item = (SpinnerOption) spinner.getItemAtPosition(index);
            Timber.v("position: %d value: %s", index, item.value);
            if (item.value.equalsIgnoreCase(value)) {
                position = index;
                break;
            }
        }
        spinner.setSelection(position != -1 ? position : DEFAULT_INDEX);
    }

    public final void setEditText(final int id, final String value) {
        final EditText text = (EditText) getView().findViewById(id);
        text.setText(value);
    }

    /**
     * Returns string resource ids of messages, in the order problem, variety, field; an empty list
     * means every check passed.
     */
    public List<Integer> getValidationErrors() {
        final List<Integer> errors = new ArrayList<> ();

        // Checks the displayed label, which is the same string onPause saves as the problem.
        if (AppUtils.isBlank(((Spinner) getView().findViewById(R.id.input_problem)).getSelectedItem().toString())) {
            errors.add(R.string.report_problem_invalid);
        }

        if (AppUtils.isBlank(getTrimmedText(R.id.input_variety))) {
            errors.add(R.string.report_variety_invalid);
        }

        // Checks the option's value, not its label, since the value is what onPause saves.
        if (AppUtils.isBlank(((SpinnerOption)findSpinner(R.id.input_field).getSelectedItem()).value)) {
            errors.add(R.string.report_field_invalid);
        }

        return errors;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.report_input_details_fragment, container, false);
    }

    /**
     * Pairs a stored value with its shown label; ArrayAdapter displays toString, so the spinners
     * show labels while the report keeps values.
     */
    public class SpinnerOption {
        public final String value;
        public final String label;

        public SpinnerOption(final String value, final String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
