package app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import d.l.b.l_2;

import f.a.a.g_2;
import f.a.a.k_2;

import app.core.FeatureFlags;

public class ProgressDialogFragment extends l_2 {

    public String title;

    public String message;

    /**
     * Not cancelable unless "_cancelable" is true.
     */
    public boolean cancelable = false;

    public int totalSteps = -1;

    @Override
    public void v0(final Bundle savedInstanceState) {

        super.v0(savedInstanceState);

        Bundle bundle = this.h;

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            this.cancelable = bundle.getBoolean("_cancelable", false);
            this.totalSteps = bundle.getInt("_total_steps", -1);
        }
    }

    @Override
    public Dialog u1(final Bundle savedInstanceState) {

        g_2.a builder = new g_2.a(C());
        k_2 theme = FeatureFlags.isDarkTheme() ? k_2.DARK : k_2.LIGHT;
        builder.v = theme;
        builder.w = builder.x = this.cancelable;

        builder.a(this.message);
        // Only a null title is skipped, so an empty title is still assigned.
        if (this.title != null) builder.b_3 = title;

        // A positive _total_steps takes d(false, totalSteps) with J set; zero, negative or missing
        // takes d(true, 0).
        if (this.totalSteps > 0) {

            builder.J = true;
            builder.d(false, this.totalSteps);
        } else builder.d(true, 0);

        return new g_2(builder);
    }
}
