/*
 * Drawer section header row: getType returns the header type, which DrawerAdapter.isEnabled
 * reports as not selectable, and getView inflates or reuses the header layout and sets its single
 * text view.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;

public class HeaderItem implements DrawerItem {

	public String title;

	public HeaderItem(String title) {
		this.title = title;
	}

	@Override
	public int getType() {
		// Type 0 makes DrawerAdapter.isEnabled return false, so the list treats this row as not
		// selectable.
		return DrawerAdapter.TYPE_HEADER;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.drawer_list_header_row, parent, false);
		} else {
			view = convertView;
		}

		TextView title = view.findViewById(R.id.text1);
		// With the flag on, the selected key's title is shown instead of the title given to the
		// constructor.
		title.setText(FeatureFlags.getFlag(R.bool.display_key_title_in_status_bar)
			? MainApplication.getInstance().getSelectedKey().title
			: this.title);
		return view;
	}
}
