/*
 * Dialog that asks for a number for one feature and hands the trimmed text to a
 * NumericInputListener. onCreate reads feature_id from the arguments. onCreateDialog then looks up
 * the feature's units and the score range for the player key's current scores, and turns them into
 * a prompt via formatNumber. It prefills any stored input and reports Enter clicks through the
 * listener. Cancel reports nothing, and back and outside touches are disabled.
 */
package app.ui.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.NumericRange;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import timber.log.Timber;

import java.sql.SQLException;
import java.util.Set;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.listeners.NumericInputListener;
import app.data.media.LogTags;
import app.util.AppUtils;

public class NumericInputDialog extends DialogFragment {

    /**
     * Set by the caller; when null, Enter input is only logged.
     */
    public NumericInputListener listener;

    public int featureId;

    /**
     * -1 keeps the layout's own input type and length limit; these two fields are not read from
     * arguments, so they must be set on the instance before the dialog is built.
     */
    public int inputType = -1;

    public int maxLength = -1;

    public boolean noSuggestions = true;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        this.featureId = bundle != null ? bundle.getInt("feature_id") : -1;
        // Reset here, so any value set before onCreate is overwritten and suggestions are turned
        // off.
        this.noSuggestions = true;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Theme theme = FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT;
        builder.theme(theme);
        builder.cancelable(false);
        builder.canceledOnTouchOutside(false);

        builder.title(R.string.numeric_input_title);

        String units = "";
        try {
            Feature feature = MainApplication.getInstance().getDatabaseHelper().getFeatureDao().getFeature(this.featureId);
            // units stays "" if the feature is missing or the query fails; the error is logged and
            // the dialog is still built.
            if (feature != null) units = feature.getUnits();

        } catch (SQLException e) {
            Object[] args = new Object[] { e.getMessage() };
            Timber.e(e, "Exception getting feature.units: %s", args);
        }

        // get lower and upper score bounds
        double lower = -1.0;
        double upper = -1.0;
        try {

            int featureId = this.featureId;
            // The range covers only the scores the player key currently holds.
            Set<Integer> scoreIds = MainApplication.getInstance().getPlayerKey().getScoreIds();
            Pair<Double, Double> range = MainApplication.getInstance().getDatabaseHelper().getNumericScoreDao().getScoreRange(featureId, scoreIds);
            lower = (Double) range.first;
            upper = (Double) range.second;

        } catch (SQLException e) {
            Log.e(LogTags.tag, "Exception: " + e.getMessage(), e);
        }

        NumericRange range = new NumericRange(lower, upper);

        // -1 is the fallback left by a failed query, and equal bounds give no span; e.g. 4 to 4
        // shows the plain value prompt, with units if any.
        boolean noRange = range.getLower() == -1 || range.getLower() == range.getUpper();
        String rangeText;

        if (noRange) {

            if (AppUtils.isNotBlank(units)) rangeText = this.getResources().getString(R.string.numeric_input_value_units, units);
            else rangeText = this.getResources().getString(R.string.numeric_input_value);

        } else {

            String lowerText = this.formatNumber(range.getLower());
            String upperText = this.formatNumber(range.getUpper());
            // Units follow only the upper bound: 2.0, 10.5 and cm give "2" and "10.5 cm".
            if (AppUtils.isNotBlank(units)) upperText += " " + units;
            rangeText = this.getResources().getString(R.string.numeric_input_value_range, lowerText, upperText);
        }

        Context context = this.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_input, null);

        TextView formulaView = dialogView.findViewById(R.id.text_view_1);
        formulaView.setText(rangeText);

        TextView messageView = dialogView.findViewById(R.id.text_view_2);
        // The second text view is hidden if the layout has one.
        if (messageView != null) messageView.setVisibility(View.GONE);

        final EditText valueView = dialogView.findViewById(R.id.edit_text);
        if (this.inputType != -1) valueView.setInputType(this.inputType);
        if (this.maxLength != -1) valueView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(this.maxLength)});

        // The flag is added to the input type applied above, which keeps its class.
        if (this.noSuggestions) valueView.setInputType(valueView.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        if (MainApplication.getInstance().getPlayerKey().hasNumericInput(this.featureId)) {

            NumericInputHolder holder = MainApplication.getInstance().getPlayerKey().getNumericInput(this.featureId);
            // Prefills the field with the value entered earlier for this feature, as
            // holder.toString() renders it.
            if (holder != null) valueView.setText(holder.toString());
        }

        builder.customView(dialogView, true);
        builder.positiveText(R.string.button_enter);
        // No onNegative callback is set, so Cancel sends nothing to the listener.
        builder.negativeText(builder.getContext().getText(R.string.button_cancel));
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                String input = valueView.getText().toString();
                Object[] args = new Object[] { input };
                Timber.d("onPositiveClick, input: %s", args);
                // Only surrounding whitespace is removed; the text is not parsed or checked
                // against the range shown.
                if (listener != null) listener.onNumericInput(featureId, input.trim());
            }
        });
        return builder.build();
    }

    public final String formatNumber(final double value) {

        // Fractional values print in full via %s, e.g. 2.5 gives "2.5"; whole values drop the
        // decimal point, so 3.0 gives "3" rather than "3.0".
        if (value % 1.0 != 0.0) {

            return String.format("%s", value);
        } else {

            return String.format("%.0f", value);
        }
    }
}
