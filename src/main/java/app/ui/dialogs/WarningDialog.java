/*
 * Shows a warning dialog that the user can close only by pressing OK, and reports that press as
 * result -1 with no data. onAttach takes the listener from the host context, and onCreate reads
 * the request code from the arguments, both before onCreateDialog builds the dialog. The press
 * goes to a matching target fragment's onActivityResult, or else to the listener.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.core.FeatureFlags;
import app.ui.listeners.DialogResultListener;

public class WarningDialog extends DialogFragment {

	public static final int RESULT_NONE = 0;

	public DialogResultListener listener;
	/**
	 * Stays -1 until onCreate reads the "_request_code" argument, and keeps that value when there
	 * are no arguments or no such key.
	 */
	public int requestCode = -1;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
		builder.theme(FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT);
		// With both set to false, neither back nor a touch outside closes the dialog, so OK is the
		// only result this dialog ever sends.
		builder.cancelable(false);
		builder.canceledOnTouchOutside(false);

		builder.title(R.string.dialog_warning);
		View dialogLayout = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_warning, null);
		builder.customView(dialogLayout, true);
		builder.positiveText(R.string.button_ok);

		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction widget) {
				// Same routing as PromptDialog: the target's onActivityResult when the target request code equals requestCode and a target
				// exists, otherwise the listener if one is set.
				if (getTargetRequestCode() == requestCode && getTargetFragment() != null) {
					// The target gets a null Intent, because a warning has no checkbox or other
					// data to return.
					getTargetFragment().onActivityResult(requestCode, -1, null);
				} else {
					if (listener != null) {
						listener.onDialogResult(requestCode, -1, null);
					}
				}
			}
		});
		return builder.build();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			requestCode = getArguments().getInt("_request_code", -1);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// When the host context does not implement DialogResultListener, listener stays null and a
		// press with no matching target is dropped.
		if (context instanceof DialogResultListener) {
			listener = (DialogResultListener)context;
		}
	}

}
