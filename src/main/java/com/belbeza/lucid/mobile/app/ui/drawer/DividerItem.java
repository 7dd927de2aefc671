/*
 * A drawer row that shows only the divider layout and reports TYPE_DIVIDER, so the adapter reuses
 * it only for other divider rows.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class DividerItem implements DrawerItem {

	@Override
	public int getType() {
		return DrawerAdapter.TYPE_DIVIDER;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.drawer_list_divider_row, parent, false);
		} else {
			// A recycled view is returned unchanged, since a divider binds no data.
			view = convertView;
		}
		return view;
	}
}
