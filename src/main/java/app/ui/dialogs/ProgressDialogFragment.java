/*
 * Themed progress dialog whose message, optional title, cancelable flag and step count come from
 * argument keys; it has no buttons and sends no result.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.core.FeatureFlags;

public class ProgressDialogFragment extends DialogFragment {

    public String title;

    public String message;

    public boolean cancelable = false;

    public int totalSteps = -1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {

            this.title = bundle.getString("_title");
            this.message = bundle.getString("_message");
            // Defaults to false, so back and outside touches leave the dialog up unless
            // _cancelable is true.
            this.cancelable = bundle.getBoolean("_cancelable", false);
            this.totalSteps = bundle.getInt("_total_steps", -1);
        }
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // requireActivity throws IllegalStateException if the fragment is not attached.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
        Theme theme = FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT;
        builder.theme(theme);
        builder.cancelable(this.cancelable).canceledOnTouchOutside(this.cancelable);

        builder.content(this.message);
        // Only null skips the title, so an empty _title string is still applied.
        if (this.title != null) builder.title(title);

        // A positive _total_steps shows a determinate bar of totalSteps with min/max; zero, negative or missing
        // an indeterminate one.
        if (this.totalSteps > 0) {

            builder.progress(false, this.totalSteps, true);
        } else builder.progress(true, 0);

        return builder.build();
    }
}
