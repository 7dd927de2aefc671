/*
 * Drawer row of the clickable type: getType tells DrawerAdapter to treat it as an enabled row with
 * its own view type, and getView inflates or reuses the action row layout, then binds the stored
 * icon resource and, in the else branch, the stored text resource.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.util.AppUtils;

public class ActionItem implements DrawerItem {

	public final int iconRes;
	public final int textRes;
	@SuppressWarnings("unused")
	public final String text;

	public ActionItem(String text, int iconRes, int textRes) {
		this.text = text;
		this.iconRes = iconRes;
		this.textRes = textRes;
	}

	@Override
	public int getType() {
		// Value 4 stays below DrawerAdapter's view type count of 6, which its use as a view type
		// index requires.
		return DrawerAdapter.TYPE_CLICKABLE_ROW;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		View view;
		// A recycled convertView is reused, so the icon and title are set on every call to
		// overwrite the previous row's content.
		if (convertView == null) {
			view = inflater.inflate(R.layout.drawer_list_action_row, parent, false);
		} else {
			view = convertView;
		}

		ImageView icon = view.findViewById(R.id.icon);
		TextView title = view.findViewById(R.id.text1);

		icon.setImageResource(iconRes);
		if (AppUtils.isNotBlank(null)) {
			title.setText(null);
		} else {
			title.setText(textRes);
		}

		return view;
	}
}
