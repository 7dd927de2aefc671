/*
 * Shows the contact form of a report and moves its values to and from the hosting activity's
 * Report. onActivityCreated fills the role spinner from a string array, onResume copies the
 * report's name, email, phone and role into the views, and onPause writes the trimmed view values
 * back. validateContact returns a string resource id for each failed check, and an empty list when
 * all pass. The view helpers call getView, so they need the view created in onCreateView.
 */
package app.report;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.base.BaseFragment;
import app.util.AppUtils;

import com.belbeza.mobile.ricedoctor.reports.ReportInputActivity;
import com.belbeza.mobile.ricedoctor.reports.model.Report;
import com.belbeza.mobile.ricedoctor_oriya.R;

import java.util.ArrayList;
import java.util.List;

/**
 * report input fragment for contact details
 */
public class ReportContactFragment extends BaseFragment {

    public final String logTag = ReportContactFragment.class.getSimpleName();

    /**
     * Spinner entry that pairs a stored role value with its shown label; toString returns the
     * label, which the ArrayAdapter displays.
     */
    public class RoleItem {
        public String value;
        public String label;

        public RoleItem(String value, String label) {
            this.value = value;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * validate text entered in the report contact screen
     *
     * @return list of any validation errors
     */
    public List<Integer> validateContact() {
        // Every check runs, with no early return, so a blank name plus a bad phone yields two ids,
        // in the order name, phone, role.
        List<Integer> errors = new ArrayList<>();
        if (AppUtils.isBlank(getTrimmedText(R.id.input_contact_name))) {
            errors.add(R.string.report_contact_name_invalid);
        }
        // The phone fails when it is blank after trimming or does not match Android's
        // Patterns.PHONE; email takes no part in validation.
        if (AppUtils.isBlank(getTrimmedText(R.id.input_contact_phone))
                || !AppUtils.isNotBlank(getTrimmedText(R.id.input_contact_phone))
                || !Patterns.PHONE.matcher(getTrimmedText(R.id.input_contact_phone)).matches()) {
            errors.add(R.string.report_contact_phone_invalid);
        }
        // The selected item is cast to RoleItem, so the spinner must hold the adapter set in
        // onActivityCreated; a blank role value counts as an error.
        if (AppUtils.isBlank(((RoleItem) findSpinner(R.id.input_contact_role).getSelectedItem()).value)) {
            errors.add(R.string.report_contact_role_invalid);
        }
        return errors;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.report_input_contact_fragment, container, false);
        ((TextView) root.findViewById(R.id.contact_privacy_policy)).setMovementMethod(LinkMovementMethod.getInstance());
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // marks the lifecycle call as handled
        super.onActivityCreated(savedInstanceState);
        Log.d(logTag, "onActivityCreated, entered..");

        // Each item is drawn into android.R.id.text1 inside report_spinner_item, using
        // RoleItem.toString for its text.
        ArrayAdapter<RoleItem> roleAdapter =
                new ArrayAdapter<>(getActivity(), R.layout.report_spinner_item, android.R.id.text1);
        roleAdapter.setDropDownViewResource(R.layout.report_spinner_dropdown_item);

        String[] roleValues = getResources().getStringArray(R.array.report_role_values);
        for (String role : roleValues) {
            // The label is found by resource name: a role value "x" reads the string resource
            // named report_role_x.
            String label = AppUtils.getStringResource("report_role_" + role);
            roleAdapter.add(new RoleItem(role, label));
        }
        findSpinner(R.id.input_contact_role).setAdapter(roleAdapter);
    }

    public final Spinner findSpinner(int resId) {
        return (Spinner) getView().findViewById(resId);
    }


    public final String getTrimmedText(int resId) {
        return ((EditText) getView().findViewById(resId)).getText().toString().trim();
    }

    public final void setEditText(int resId, String value) {
        ((EditText) getView().findViewById(resId)).setText(value);
    }

    @Override
    public void onResume() {
        // marks the lifecycle call as handled
        super.onResume();
        Log.d(logTag, "onResume...");
        // Reads the shared Report from the hosting activity, which must be a ReportInputActivity.
        Report currentReport = ((ReportInputActivity) this.getActivity()).report;
        setEditText(R.id.input_contact_name, currentReport.getContactName());
        setEditText(R.id.input_contact_email, currentReport.getContactEmail());
        setEditText(R.id.input_contact_phone, currentReport.getContactPhone());

        String contactRole = currentReport.getContactRole();
        Spinner spinner = findSpinner(R.id.input_contact_role);
        int numItems = spinner.getCount();
        int selected = -1;
        for (int i = 0; i < numItems; i++) {
            // equals is called on the stored role and compared with each RoleItem.value, so the
            // report's role must not be null here.
            if (contactRole.equals(((RoleItem) spinner.getItemAtPosition(i)).value)) {
                selected = i;
                break;
            }
        }
        // if the role was not recognised, fall back to the first option
        spinner.setSelection(selected != -1 ? selected : 0);
    }

    @Override
    public void onPause() {
        // marks the lifecycle call as handled
        super.onPause();
        Log.d(logTag, "onPause...");
        // Writing the fields back here lets the next onResume restore what was typed.
        Report currentReport = ((ReportInputActivity) this.getActivity()).report;
        currentReport.setContactName(getTrimmedText(R.id.input_contact_name));
        currentReport.setContactEmail(getTrimmedText(R.id.input_contact_email));
        currentReport.setContactPhone(getTrimmedText(R.id.input_contact_phone));
        // The report keeps the role's value field, not its displayed label.
        RoleItem selected = ((RoleItem) findSpinner(R.id.input_contact_role).getSelectedItem());
        currentReport.setContactRole(selected.value);
    }
}
