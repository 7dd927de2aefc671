package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbeza.mobile.ricedoctor_oriya.R;

import d.l.b.l_2;

import f.a.a.g_2;
import f.a.a.k_2;

import app.core.FeatureFlags;
import app.common.listener.DialogResultListener;

/**
 * Single-button warning with builder flags w and x both false. The OK action reports -1 with no
 * data.
 */
public class WarningDialog extends l_2 {

	public static final int RESULT_NONE = 0;

	public DialogResultListener listener;
	public int requestCode = -1;

	@NonNull
	@Override
	public Dialog u1(Bundle bundle) {
		g_2.a builder = new g_2.a(C());
		builder.v = FeatureFlags.isDarkTheme() ? k_2.DARK : k_2.LIGHT;
		builder.w = false;
		builder.x = false;

		builder.e(R.string.dialog_warning);
		View dialogLayout = LayoutInflater.from(builder.a_4).inflate(R.layout.dialog_warning, null);
		builder.b(dialogLayout, true);
		builder.c(R.string.button_ok);

		builder.t = new g_2.d_2() {
			@Override
			public void a(@NonNull g_2 dialog, @NonNull f.a.a.b widget) {
				// Same routing as PromptDialog: k0().q0 when k_3 equals requestCode and k0()
				// exists, otherwise the listener if one is set.
				if (k_3 == requestCode && k0() != null) {
					k0().q0(requestCode, -1, null);
				} else {
					if (listener != null) {
						listener.onDialogResult(requestCode, -1, null);
					}
				}
			}
		};
		return new g_2(builder);
	}

	@Override
	public void v0(@Nullable Bundle savedInstanceState) {
		super.v0(savedInstanceState);
		// Without h, requestCode stays -1.
		if (h != null) {
			requestCode = h.getInt("_request_code", -1);
		}
	}

	@Override
	public void s0(Context context) {
		super.s0(context);

		if (context instanceof DialogResultListener) {
			listener = (DialogResultListener)context;
		}
	}

}
