/*
 * A drawer row that shows a title and a subtitle in the two-line row layout, reusing a recycled
 * view when it is given one.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbeza.mobile.ricedoctor_oriya.R;

public class TwoLineItem implements DrawerItem {

	public final int iconRes;
	/**
	 * title and subtitle can change after construction, and the new text appears the next time
	 * getView runs.
	 */
	public String title;
	public String subtitle;

	public String getTitle() {
		return this.title;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public TwoLineItem(int iconRes, String title, String subtitle) {
		this.iconRes = iconRes;
		this.title = title;
		this.subtitle = subtitle;
	}

	@Override
	public int getType() {
		return DrawerAdapter.TYPE_TWO_LINE_ROW;
	}

	@Override
	public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			view = inflater.inflate(R.layout.drawer_list_view_row, parent, false);
		} else {
			view = convertView;
		}
		TextView title = view.findViewById(R.id.text1);
		TextView subtitle = view.findViewById(R.id.text2);
		// Both texts are set on every call, so a recycled row never shows another item's text.
		title.setText(getTitle());
		subtitle.setText(getSubtitle());

		return view;
	}
}
