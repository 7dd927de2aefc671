package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import d.l.b.l_2;

import f.a.a.g_2;
import f.a.a.k_2;

import app.core.FeatureFlags;
import app.key.mobile.core.ui.listeners.DialogResultListener;
import app.util.AppUtilsKt;

/**
 * Supported requests/callbacks:
 * 0) Callback a target-fragment;
 * 1) Callback the activity (which must implement DialogResultListener);
 */

public class ErrorDialogFragment extends l_2 {

    public static final int defaultCode = 0;

    public DialogResultListener listener;

    public String title;

    public String message;

    public String message2;

    public String positiveText;

    /**
     * Not cancelable unless "_cancelable" is true, unlike the confirm and text dialogs.
     */
    public boolean cancelable = false;

    /**
     * Stays -1 when no "_request_code" was packed.
     */
    public int requestCode = -1;

    @Override
    public void v0(Bundle savedInstanceState) {

        super.v0(savedInstanceState);

        Bundle bundle = this.h;

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            this.message2 = bundle.getString("_message_2");
            this.positiveText = bundle.getString("_positive_text", this.i0(R.string.button_ok));
            this.cancelable = bundle.getBoolean("_cancelable", false);
            this.requestCode = bundle.getInt("_request_code", -1);
        }
    }

    @Override
    public void s0(final Context context) {

        // Only an activity that implements DialogResultListener becomes listener; otherwise
        // results with no matching target are dropped.
        super.s0(context);

        // activities can implement DialogResultListener

        if (context instanceof DialogResultListener) this.listener = (DialogResultListener) context;
    }

    @Override
    public Dialog u1(final Bundle savedInstanceState) {

        g_2.a builder = new g_2.a(C());
        k_2 theme = FeatureFlags.isDarkTheme() ? k_2.DARK : k_2.LIGHT;
        builder.v = theme;
        builder.w = builder.x = this.cancelable;

        builder.e(R.string.dialog_error);
        builder.c(R.string.button_ok);

        if (AppUtilsKt.isNotBlank(this.title)) builder.b_3 = title;
        if (AppUtilsKt.isNotBlank(this.positiveText)) builder.l = positiveText;
        // A non-blank message2 switches to the two-line custom view; otherwise message is set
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

        // Only the positive button reports, always with -1 and no data. No cancel listener is set,
        // so a cancel reports nothing.
        builder.t = new g_2.d_2() {
            @Override
            public void a(g_2 dialog, f.a.a.b which) {

                // Uses the same routing as the other dialogs: k0().q0 when k_3 matches requestCode
                // and k0() exists, else listener.
                if (ErrorDialogFragment.this.k_3 == ErrorDialogFragment.this.requestCode
                        && ErrorDialogFragment.this.k0() != null) {

                    ErrorDialogFragment.this.k0().q0(ErrorDialogFragment.this.requestCode, -1, null);
                } else {

                    if (ErrorDialogFragment.this.listener != null) ErrorDialogFragment.this.listener.onDialogResult(ErrorDialogFragment.this.requestCode, -1, null);
                }
            }
        };

        return new g_2(builder);
    }
}
