/*
 * Yes/no confirmation dialog configured through argument keys that reports the answer as a result
 * code. newInstance packs the request code and message. onAttach takes the host activity as
 * listener when it implements DialogResultListener, and onCreate copies the arguments into fields.
 * onCreateDialog builds the themed dialog, and its button and cancel callbacks all go through
 * notifyTarget, which prefers a matching target fragment over the listener.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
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

public class ConfirmDialogFragment extends DialogFragment {

    /**
     * Only _request_code and _message are set, so there is no title, the buttons read OK and
     * Cancel, and the dialog is cancelable; other keys such as _title or _data can be added to the
     * returned fragment's arguments before onCreate reads them.
     */
    public static ConfirmDialogFragment newInstance(final int requestCode, final String message) {

        // pack arguments
        Bundle args = new Bundle();
        args.putInt("_request_code", requestCode);
        args.putString("_message", message);

        // create fragment
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public DialogResultListener listener;

    /**
     * -1 when the arguments lack _request_code.
     */
    public int requestCode;

    public String title;

    public String message;

    public String message2;

    public String positiveText;

    public String negativeText;

    public boolean cancelable = true;

    /**
     * Optional payload from _data, returned unchanged with the result: inside an Intent extra for
     * a target fragment, or directly to the listener.
     */
    public Serializable data;

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        // activities can implement DialogResultListener

        if (context instanceof DialogResultListener) this.listener = (DialogResultListener) context;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            this.message2 = bundle.getString("_message_2");
            // Bundle.getString with a default falls back only for a missing or null key; an
            // explicit "" is kept and later leaves that button out.
            this.positiveText = bundle.getString("_positive_text", this.getString(R.string.button_ok));
            this.negativeText = bundle.getString("_negative_text", this.getString(R.string.button_cancel));
            this.cancelable = bundle.getBoolean("_cancelable", true);

            if (this.getArguments().containsKey("_data")) this.data = this.getArguments().getSerializable("_data");
            this.requestCode = bundle.getInt("_request_code", -1);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Theme theme = FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT;
        builder.theme(theme);
        // One flag governs both back-press cancel and outside-touch cancel.
        builder.cancelable(this.cancelable).canceledOnTouchOutside(this.cancelable);

        if (AppUtils.isNotBlank(this.title)) builder.title(title);
        // A non-blank message2 switches to a custom view with message and message2 in two text
        // views; otherwise message is plain dialog content.
        if (AppUtils.isNotBlank(this.message2)) {

            Context context = this.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            View customView = inflater.inflate(R.layout.dialog_custom_view, null);

            TextView view1 = customView.findViewById(R.id.text_view_1);
            view1.setText(this.message);
            TextView view2 = customView.findViewById(R.id.text_view_2);
            view2.setText(this.message2);

            builder.customView(customView, true);

        } else {

            builder.content(this.message);
        }

        if (AppUtils.isNotBlank(this.positiveText)) builder.positiveText(positiveText);
        if (AppUtils.isNotBlank(this.negativeText)) builder.negativeText(negativeText);

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // -1 and 0 are the values of Activity.RESULT_OK and RESULT_CANCELED.
                notifyTarget(ConfirmDialogFragment.this, -1);
            }
        });

        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                notifyTarget(ConfirmDialogFragment.this, 0);
            }
        });

        builder.cancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                // Cancelling via back or outside touch reports the same 0 as the negative button,
                // so receivers cannot tell them apart.
                notifyTarget(ConfirmDialogFragment.this, 0);
            }
        });

        return builder.build();
    }

    /**
     * Sends the result to getTargetFragment().onActivityResult when getTargetRequestCode() equals
     * requestCode and getTargetFragment() is non-null; otherwise it
     * goes to listener, if one is set.
     */
    public static void notifyTarget(final ConfirmDialogFragment fragment, final int resultCode) {

        // A fragment without a target has target request code 0, so e.g. requestCode 5 with no
        // target goes to the listener, while setTargetFragment(f, 5) with requestCode 5 goes to f.
        if (fragment.getTargetRequestCode() == fragment.requestCode && fragment.getTargetFragment() != null) {

            Intent intent = null;
            // Without data the target receives a null Intent.
            if (fragment.data != null) {
                intent = new Intent();
                intent.putExtra("_data", fragment.data);
            }

            fragment.getTargetFragment().onActivityResult(fragment.requestCode, resultCode, intent);

        } else {

            // With no matching target and no listener, the result is dropped.
            if (fragment.listener != null) fragment.listener.onDialogResult(fragment.requestCode, resultCode, fragment.data);
        }
    }
}
