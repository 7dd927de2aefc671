/*
 * Dialog that asks for a line of text and returns it as the result payload. onAttach takes the
 * host activity as listener when it implements DialogResultListener, and onCreate copies argument
 * keys into fields. onCreateDialog inflates dialog_input with one or two messages above an edit
 * field. Positive, negative and cancel all call notifyTarget, which reads the typed text through
 * getInputText and sends it to a matching target fragment or else to the listener.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.io.Serializable;

import app.core.FeatureFlags;
import app.ui.listeners.DialogResultListener;
import app.util.AppUtils;

/**
 * Supported requests/callbacks:
 * 0) Callback a target-fragment;
 * 1) Callback the activity (which must implement DialogResultListener);
 */

public class TextInputDialogFragment extends DialogFragment {

    public DialogResultListener listener;

    public String title;

    public String message;

    public String message2;

    public String positiveText;

    public String negativeText;

    public boolean cancelable = true;

    /**
     * Read from _data, but notifyTarget sends the typed text, not this value.
     */
    public Serializable data;

    public int requestCode = -1;

    /**
     * -1 keeps the layout's input type; _input_type sets it, e.g. InputType.TYPE_CLASS_NUMBER for
     * digits.
     */
    public int inputType = -1;

    /**
     * -1 means no length limit from here; _input_max_length 10 installs a LengthFilter that stops
     * input at ten characters.
     */
    public int maxLength = -1;

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        // activities can implement DialogResultListener

        if (context instanceof DialogResultListener) this.listener = (DialogResultListener) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            this.message2 = bundle.getString("_message_2");
            this.positiveText = bundle.getString("_positive_text", this.getString(R.string.button_ok));
            this.negativeText = bundle.getString("_negative_text", this.getString(R.string.button_cancel));
            this.inputType = bundle.getInt("_input_type", -1);
            this.maxLength = bundle.getInt("_input_max_length", -1);
            // Unlike the error and progress dialogs, this one defaults to cancelable.
            this.cancelable = bundle.getBoolean("_cancelable", true);

            if (bundle.containsKey("_data")) this.data = bundle.getSerializable("_data");
            this.requestCode = bundle.getInt("_request_code", -1);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
        Theme theme = FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT;
        builder.theme(theme);
        builder.cancelable(this.cancelable).canceledOnTouchOutside(this.cancelable);

        if (AppUtils.isNotBlank(this.title)) builder.title(title);

        Context context = this.requireContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_input, null);

        TextView view1 = dialogView.findViewById(R.id.text_view_1);
        view1.setText(message);
        // With a blank message2, the second text view is set to GONE, so no empty row remains.
        if (AppUtils.isNotBlank(message2)) {

            TextView view2 = dialogView.findViewById(R.id.text_view_2);
            view2.setText(message2);
        } else {

            dialogView.findViewById(R.id.text_view_2).setVisibility(View.GONE);
        }

        EditText inputView = dialogView.findViewById(R.id.edit_text);
        if (inputType != -1) inputView.setInputType(inputType);
        if (maxLength != -1) inputView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

        builder.customView(dialogView, true);

        if (AppUtils.isNotBlank(this.positiveText)) builder.positiveText(positiveText);
        if (AppUtils.isNotBlank(this.negativeText)) builder.negativeText(negativeText);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // Positive sends -1, and negative or cancel send 0, the values of
                // Activity.RESULT_OK and RESULT_CANCELED; the text is sent in every case.
                notifyTarget(TextInputDialogFragment.this, -1);
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                notifyTarget(TextInputDialogFragment.this, 0);
            }
        });

        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                notifyTarget(TextInputDialogFragment.this, 0);
            }
        });

        return builder.build();
    }

    public static void notifyTarget(final TextInputDialogFragment fragment, final int resultCode) {

        // A target fragment is used only when its target request code equals requestCode; with no
        // target set that code is 0, so the default -1 goes to the listener.
        if (fragment.getTargetRequestCode() == fragment.requestCode && fragment.getTargetFragment() != null) {

            // The Intent is always created here, so the target receives the text under _data even
            // when it is empty.
            Intent intent = new Intent();
            intent.putExtra("_data", fragment.getInputText());

            fragment.getTargetFragment().onActivityResult(fragment.requestCode, resultCode, intent);

        } else if (fragment.listener != null) {

            // The listener receives the text as its data argument.
            String data = fragment.getInputText();
            fragment.listener.onDialogResult(fragment.requestCode, resultCode, data);
        }
    }

    /**
     * Reads edit_text when the callback runs; returns "" when there is no dialog, so receivers never see
     * null.
     */
    public final String getInputText() {

        MaterialDialog dialog = (MaterialDialog) this.getDialog();

        if (dialog != null) {

            // getCustomView returns the dialog_input view passed to customView, so edit_text is
            // the same field the user typed into.
            EditText inputView = dialog.getCustomView().findViewById(R.id.edit_text);
            return inputView.getText().toString();
        }

        return "";
    }
}
