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

import d.l.b.l_2;

import f.a.a.g_2;
import f.a.a.k_2;

import java.io.Serializable;

import app.core.FeatureFlags;
import app.key.mobile.core.ui.listeners.DialogResultListener;
import app.util.AppUtilsKt;

/**
 * Supported requests/callbacks:
 * 0) Callback a target-fragment;
 * 1) Callback the activity (which must implement DialogResultListener);
 */

public class TextInputDialogFragment extends l_2 {

    public DialogResultListener listener;

    public String title;

    public String message;

    public String message2;

    public String positiveText;

    public String negativeText;

    public boolean cancelable = true;

    public Serializable data;

    public int requestCode = -1;

    public int inputType = -1;

    public int maxLength = -1;

    @Override
    public void s0(final Context context) {

        super.s0(context);

        // activities can implement DialogResultListener

        if (context instanceof DialogResultListener) this.listener = (DialogResultListener) context;
    }

    @Override
    public void v0(final Bundle savedInstanceState) {

        super.v0(savedInstanceState);

        Bundle bundle = this.h;

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            this.message2 = bundle.getString("_message_2");
            this.positiveText = bundle.getString("_positive_text", this.i0(R.string.button_ok));
            this.negativeText = bundle.getString("_negative_text", this.i0(R.string.button_cancel));
            // An input type or max length of -1 leaves the EditText as inflated.
            this.inputType = bundle.getInt("_input_type", -1);
            this.maxLength = bundle.getInt("_input_max_length", -1);
            // Cancelable by default, unlike the error and progress dialogs.
            this.cancelable = bundle.getBoolean("_cancelable", true);

            if (this.h.containsKey("_data")) this.data = this.h.getSerializable("_data");
            this.requestCode = bundle.getInt("_request_code", -1);
        }
    }

    @Override
    public Dialog u1(final Bundle savedInstanceState) {

        g_2.a builder = new g_2.a(C());
        k_2 theme = FeatureFlags.isDarkTheme() ? k_2.DARK : k_2.LIGHT;
        builder.v = theme;
        builder.w = builder.x = this.cancelable;

        if (AppUtilsKt.isNotBlank(this.title)) builder.b_3 = title;

        Context context = this.M();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_input, null);

        TextView view1 = dialogView.findViewById(R.id.text_view_1);
        // message always fills the first line, and the second line is hidden when message2 is
        // blank.
        view1.setText(message);
        if (AppUtilsKt.isNotBlank(message2)) {

            TextView view2 = dialogView.findViewById(R.id.text_view_2);
            view2.setText(message2);
        } else {

            dialogView.findViewById(R.id.text_view_2).setVisibility(View.GONE);
        }

        EditText inputView = dialogView.findViewById(R.id.edit_text);
        if (inputType != -1) inputView.setInputType(inputType);
        // setFilters replaces any filters already on the EditText.
        if (maxLength != -1) inputView.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});

        builder.b(dialogView, true);

        if (AppUtilsKt.isNotBlank(this.positiveText)) builder.l = positiveText;
        if (AppUtilsKt.isNotBlank(this.negativeText)) builder.m = negativeText;

        // Positive reports -1, negative and cancel both report 0, and all three carry the typed
        // text.
        builder.t = new g_2.d_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {

                notifyTarget(TextInputDialogFragment.this, -1);
            }
        };

        builder.u = new g_2.d_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {

                notifyTarget(TextInputDialogFragment.this, 0);
            }
        };

        builder.D = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                notifyTarget(TextInputDialogFragment.this, 0);
            }
        };

        return new g_2(builder);
    }

    /**
     * On the target path the text goes under "_data" even when it is empty. Otherwise the listener
     * gets the text, and nothing happens when there is no listener.
     */
    public static void notifyTarget(final TextInputDialogFragment fragment, final int resultCode) {

        if (fragment.k_3 == fragment.requestCode && fragment.k0() != null) {

            Intent intent = new Intent();
            intent.putExtra("_data", fragment.getInputText());

            fragment.k0().q0(fragment.requestCode, resultCode, intent);

        } else if (fragment.listener != null) {

            String data = fragment.getInputText();
            fragment.listener.onDialogResult(fragment.requestCode, resultCode, data);
        }
    }

    /**
     * Reads edit_text when the callback runs; returns "" when h0 is null, so receivers never see
     * null.
     */
    public final String getInputText() {

        g_2 dialog = (g_2) this.h0;

        if (dialog != null) {

            EditText inputView = dialog.d_4.n.findViewById(R.id.edit_text);
            return inputView.getText().toString();
        }

        return "";
    }
}
