package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import app.core.FeatureFlags;
import app.ui.listeners.DialogResultListener;
import app.util.AppUtils;

import java.io.Serializable;

/**
 * Dialog whose text, flags and request code are read from keys in the arguments. A result reports -1 for the
 * positive action and 0 for cancel, together with the checkbox state.
 */
public class PromptDialog extends DialogFragment
{

	public DialogResultListener listener;
	public int requestCode = -1;
	public String title, message, secondaryMessage;
	public String positiveText, checkBoxText;
	@SuppressWarnings("unused")
	public Serializable data;
	public boolean cancelable = true;

	/**
	 * Goes to the target fragment's onActivityResult only when the target request code equals requestCode and a target exists, with the checkbox state
	 * under "_data". Otherwise it goes to the listener, and nothing happens if there is none.
	 */
	public static void notifyResult(PromptDialog instance, int which) {
		if (instance.getTargetRequestCode() == instance.requestCode && instance.getTargetFragment() != null) {
			Intent intent = new Intent();
			intent.putExtra("_data", instance.readCheckBoxValue());
			instance.getTargetFragment().onActivityResult(instance.requestCode, which, intent);
		} else {
			if (instance.listener != null) {
				Boolean checkBoxValue = instance.readCheckBoxValue();
				instance.listener.onDialogResult(instance.requestCode, which, checkBoxValue);
			}
		}
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle bundle) {
		MaterialDialog.Builder builder = new MaterialDialog.Builder(requireActivity());
		builder.theme(FeatureFlags.isDarkTheme() ? Theme.DARK : Theme.LIGHT);
		// Both builder flags follow cancelable, so the one setting drives both.
		builder.canceledOnTouchOutside(cancelable).cancelable(cancelable);
		if (AppUtils.isNotBlank(title)) {
			builder.title(title);
		}

		View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialog_prompt, null);
		((TextView) view.findViewById(R.id.text_view_1)).setText(message);
		// The second line is hidden when blank, so no empty row is left.
		if (AppUtils.isNotBlank(secondaryMessage)) {
			((TextView) view.findViewById(R.id.text_view_2)).setText(secondaryMessage);
		} else {
			view.findViewById(R.id.text_view_2).setVisibility(View.GONE);
		}
		CheckBox checkBox = view.findViewById(R.id.check_box);
		checkBox.setText(checkBoxText);
		builder.customView(view, true);

		// actions
		if (AppUtils.isNotBlank(positiveText)) {
			// A blank positiveText leaves the positive text unset.
			builder.positiveText(positiveText);
		}

		builder.onPositive(new MaterialDialog.SingleButtonCallback() {
			@Override
			public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction widget) {
				notifyResult(PromptDialog.this, -1);
			}
		});
		builder.cancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyResult(PromptDialog.this, 0);
			}
		});

		// return
		return builder.build();
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When there are no arguments, every field keeps its initial value.
		if (getArguments() != null) {
			// Missing keys leave the texts null. Positive text falls back to button_ok, cancelable
			// to true and requestCode to -1.
			title = getArguments().getString("_title");
			message = getArguments().getString("_message");
			secondaryMessage = getArguments().getString("_message_2");
			// buttons text
			positiveText = getArguments().getString("_positive_text", getString(R.string.button_ok));
			// negative button text is read but not kept
			getArguments().getString("_negative_text", getString(R.string.button_cancel));
			checkBoxText = getArguments().getString("_checkbox");
			// other
			cancelable = getArguments().getBoolean("_cancelable", true);
			// data is replaced only when the key is present; otherwise the current value stays.
			if (getArguments().containsKey("_data")) {
				data = getArguments().getSerializable("_data");
			}
			requestCode = getArguments().getInt("_request_code", -1);
		}
	}

	/**
	 * Returns FALSE while there is no dialog, so a result sent before then reports an unchecked box.
	 */
	public final Boolean readCheckBoxValue() {
		// when dialog created
		Boolean checked = Boolean.FALSE;
		Object dialog = getDialog();
		if (dialog != null) {
			CheckBox checkBox = ((MaterialDialog)dialog).getCustomView().findViewById(R.id.check_box);
			checked = checkBox.isChecked();
		}
		return checked;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// A context that does not implement the interface leaves any listener already assigned in
		// place.
		if (context instanceof DialogResultListener) {
			listener = (DialogResultListener)context;
		}
	}

}
