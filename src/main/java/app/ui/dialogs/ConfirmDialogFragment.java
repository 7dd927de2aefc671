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

public class ConfirmDialogFragment extends l_2 {

    /**
     * Packs only the request code and message, so title, button texts, cancelable and data take
     * their defaults when read back.
     */
    public static ConfirmDialogFragment newInstance(final int requestCode, final String message) {

        // pack arguments
        Bundle args = new Bundle();
        args.putInt("_request_code", requestCode);
        args.putString("_message", message);

        // create fragment
        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.g1(args);

        return fragment;
    }

    public DialogResultListener listener;

    public int requestCode;

    public String title;

    public String message;

    public String message2;

    public String positiveText;

    public String negativeText;

    public boolean cancelable = true;

    public Serializable data;

    @Override
    public void s0(final Context context) {

        // The activity becomes listener only if it implements DialogResultListener; otherwise
        // results with no matching target are dropped.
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
            // Missing button texts fall back to the OK and Cancel strings.
            this.positiveText = bundle.getString("_positive_text", this.i0(R.string.button_ok));
            this.negativeText = bundle.getString("_negative_text", this.i0(R.string.button_cancel));
            this.cancelable = bundle.getBoolean("_cancelable", true);

            // data stays null unless "_data" was packed.
            if (this.h.containsKey("_data")) this.data = this.h.getSerializable("_data");
            // requestCode is -1 when "_request_code" is absent.
            this.requestCode = bundle.getInt("_request_code", -1);
        }
    }

    @Override
    public Dialog u1(final Bundle savedInstanceState) {

        g_2.a builder = new g_2.a(C());
        k_2 theme = FeatureFlags.isDarkTheme() ? k_2.DARK : k_2.LIGHT;
        builder.v = theme;
        // cancelable drives both w and x.
        builder.w = builder.x = this.cancelable;

        if (AppUtilsKt.isNotBlank(this.title)) builder.b_3 = title;
        // A non-blank message2 needs the two-line custom view; otherwise the message is set
        // directly.
        if (AppUtilsKt.isNotBlank(this.message2)) {

            Context context = this.M();
            LayoutInflater inflater = LayoutInflater.from(context);
            View customView = inflater.inflate(R.layout.dialog_custom_view, null);

            TextView view1 = customView.findViewById(R.id.text_view_1);
            view1.setText(this.message);
            TextView view2 = customView.findViewById(R.id.text_view_2);
            view2.setText(this.message2);

            builder.b(customView, true);

        } else {

            builder.a(this.message);
        }

        // When isNotBlank is false, the builder keeps its current text.
        if (AppUtilsKt.isNotBlank(this.positiveText)) builder.l = positiveText;
        if (AppUtilsKt.isNotBlank(this.negativeText)) builder.m = negativeText;

        builder.t = new g_2.d_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {

                notifyTarget(ConfirmDialogFragment.this, -1);
            }
        };

        // Negative and cancel both report 0, so receivers cannot tell them apart; positive reports
        // -1.
        builder.u = new g_2.d_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {

                notifyTarget(ConfirmDialogFragment.this, 0);
            }
        };

        builder.D = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                notifyTarget(ConfirmDialogFragment.this, 0);
            }
        };

        return new g_2(builder);
    }

    /**
     * Sends the result to k0().q0 when k_3 equals requestCode and k0() is non-null; otherwise it
     * goes to listener, if one is set.
     */
    public static void notifyTarget(final ConfirmDialogFragment fragment, final int resultCode) {

        if (fragment.k_3 == fragment.requestCode && fragment.k0() != null) {

            // The Intent stays null when there is no data; the listener path passes data
            // unchanged.
            Intent intent = null;
            if (fragment.data != null) {
                intent = new Intent();
                intent.putExtra("_data", fragment.data);
            }

            fragment.k0().q0(fragment.requestCode, resultCode, intent);

        } else {

            if (fragment.listener != null) fragment.listener.onDialogResult(fragment.requestCode, resultCode, fragment.data);
        }
    }
}
