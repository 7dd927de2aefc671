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

import d.l.b.l_2;

import f.a.a.g_2;
import f.a.a.k_2;

import app.core.FeatureFlags;
import app.common.listener.DialogResultListener;
import app.util.AppUtilsKt;

import java.io.Serializable;

/**
 * Dialog whose text, flags and request code are read from keys in h. A result reports -1 for the
 * positive action and 0 for cancel, together with the checkbox state.
 */
public class PromptDialog extends l_2
{

	public DialogResultListener listener;
	public int requestCode = -1;
	public String title, message, secondaryMessage;
	public String positiveText, checkBoxText;
	@SuppressWarnings("unused")
	public Serializable data;
	public boolean cancelable = true;

	/**
	 * Goes to k0().q0 only when k_3 equals requestCode and k0() exists, with the checkbox state
	 * under "_data". Otherwise it goes to the listener, and nothing happens if there is none.
	 */
	public static void notifyResult(PromptDialog instance, int which) {
		if (instance.k_3 == instance.requestCode && instance.k0() != null) {
			Intent intent = new Intent();
			intent.putExtra("_data", instance.readCheckBoxValue());
			instance.k0().q0(instance.requestCode, which, intent);
		} else {
			if (instance.listener != null) {
				Boolean checkBoxValue = instance.readCheckBoxValue();
				instance.listener.onDialogResult(instance.requestCode, which, checkBoxValue);
			}
		}
	}

	@NonNull
	@Override
	public Dialog u1(Bundle bundle) {
		g_2.a builder = new g_2.a(C());
		builder.v = FeatureFlags.isDarkTheme() ? k_2.DARK : k_2.LIGHT;
		// Both builder flags follow cancelable, so the one setting drives both.
		builder.x = builder.w = cancelable;
		if (AppUtilsKt.isNotBlank(title)) {
			builder.b_3 = title;
		}

		View view = LayoutInflater.from(M()).inflate(R.layout.dialog_prompt, null);
		((TextView) view.findViewById(R.id.text_view_1)).setText(message);
		// The second line is hidden when blank, so no empty row is left.
		if (AppUtilsKt.isNotBlank(secondaryMessage)) {
			((TextView) view.findViewById(R.id.text_view_2)).setText(secondaryMessage);
		} else {
			view.findViewById(R.id.text_view_2).setVisibility(View.GONE);
		}
		CheckBox checkBox = view.findViewById(R.id.check_box);
		checkBox.setText(checkBoxText);
		builder.b(view, true);

		// actions
		if (AppUtilsKt.isNotBlank(positiveText)) {
			// A blank positiveText leaves builder.l untouched.
			builder.l = positiveText;
		}

		builder.t = new g_2.d_2() {
			@Override
			public void a(@NonNull g_2 dialog, @NonNull f.a.a.b widget) {
				notifyResult(PromptDialog.this, -1);
			}
		};
		builder.D = new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				notifyResult(PromptDialog.this, 0);
			}
		};

		// return
		return new g_2(builder);
	}

	@Override
	public void v0(@Nullable Bundle savedInstanceState) {
		super.v0(savedInstanceState);
		// When h is null, every field keeps its initial value.
		if (h != null) {
			// Missing keys leave the texts null. Positive text falls back to button_ok, cancelable
			// to true and requestCode to -1.
			title = h.getString("_title");
			message = h.getString("_message");
			secondaryMessage = h.getString("_message_2");
			// buttons text
			positiveText = h.getString("_positive_text", i0(R.string.button_ok));
			// negative button text is read but not kept
			h.getString("_negative_text", i0(R.string.button_cancel));
			checkBoxText = h.getString("_checkbox");
			// other
			cancelable = h.getBoolean("_cancelable", true);
			// data is replaced only when the key is present; otherwise the current value stays.
			if (h.containsKey("_data")) {
				data = h.getSerializable("_data");
			}
			requestCode = h.getInt("_request_code", -1);
		}
	}

	/**
	 * Returns FALSE while h0 is null, so a result sent before then reports an unchecked box.
	 */
	public final Boolean readCheckBoxValue() {
		// when dialog created
		Boolean checked = Boolean.FALSE;
		Object dialog = h0;
		if (dialog != null) {
			CheckBox checkBox = ((g_2)dialog).d_4.n.findViewById(R.id.check_box);
			checked = checkBox.isChecked();
		}
		return checked;
	}

	@Override
	public void s0(Context context) {
		super.s0(context);

		// A context that does not implement the interface leaves any listener already assigned in
		// place.
		if (context instanceof DialogResultListener) {
			listener = (DialogResultListener)context;
		}
	}

}
