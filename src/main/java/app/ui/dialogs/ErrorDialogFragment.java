/*
 * Single-button error dialog built from argument keys (a title, one or two message lines and a
 * button label) that reports acknowledgement as result -1. onAttach takes the host activity as
 * listener when it implements DialogResultListener, and onCreate copies the arguments.
 * onCreateDialog builds a themed dialog whose positive click goes to a matching target fragment or
 * else to the listener.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.core.FeatureFlags;
import app.ui.listeners.DialogResultListener;
import app.util.AppUtils;

/**
 * Supported requests/callbacks:
 * 0) Callback a target-fragment;
 * 1) Callback the activity (which must implement DialogResultListener);
 */

public class ErrorDialogFragment extends DialogFragment {

    public static final int defaultCode = 0;

    public DialogResultListener listener;

    public String title;

    public String message;

    public String message2;

    public String positiveText;

    /**
     * Not cancelable unless _cancelable is true; even then a cancel reports nothing, since only
     * the positive button has a callback.
     */
    public boolean cancelable = false;

    public int requestCode = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            this.message2 = bundle.getString("_message_2");
            // Falls back to the OK string when _positive_text is missing; an explicit "" stays
            // blank, which leaves the OK label set in onCreateDialog.
            this.positiveText = bundle.getString("_positive_text", this.getString(R.string.button_ok));
            this.cancelable = bundle.getBoolean("_cancelable", false);
            this.requestCode = bundle.getInt("_request_code", -1);
        }
    }

    @Override
    public void onAttach(final Context context) {

        super.onAttach(context);

        // activities can implement DialogResultListener

        if (context instanceof DialogResultListener) this.listener = (DialogResultListener) context;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        Theme theme = FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT;
        builder.theme(theme);
        builder.cancelable(this.cancelable).canceledOnTouchOutside(this.cancelable);

        // These defaults hold unless title or positiveText below is non-blank, so a missing _title
        // keeps the generic error title.
        builder.title(R.string.dialog_error);
        builder.positiveText(R.string.button_ok);

        if (AppUtils.isNotBlank(this.title)) builder.title(title);
        if (AppUtils.isNotBlank(this.positiveText)) builder.positiveText(positiveText);
        // A non-blank message2 moves both messages into the two text views of a custom layout;
        // otherwise message is plain content.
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

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {

                // Uses the same routing as the other dialogs: the target fragment's onActivityResult when
                // the target request code matches requestCode and a target exists, else listener.
                if (ErrorDialogFragment.this.getTargetRequestCode() == ErrorDialogFragment.this.requestCode
                        && ErrorDialogFragment.this.getTargetFragment() != null) {

                    // The result is always -1 with no data: a null Intent for the target fragment
                    // and null for the listener.
                    ErrorDialogFragment.this.getTargetFragment().onActivityResult(ErrorDialogFragment.this.requestCode, -1, null);
                } else {

                    // With neither a matching target nor a listener, the click reports nothing.
                    if (ErrorDialogFragment.this.listener != null) ErrorDialogFragment.this.listener.onDialogResult(ErrorDialogFragment.this.requestCode, -1, null);
                }
            }
        });

        return builder.build();
    }
}
