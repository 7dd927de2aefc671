/*
 * Holds DrawerItem objects in an ArrayAdapter and passes each item's view building and recycling
 * to the item itself, using the item's type as its view type.
 */
package com.belbeza.lucid.mobile.app.ui.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;

public class DrawerAdapter extends ArrayAdapter<DrawerItem> {

	// types
	public static final int TYPE_HEADER = 0;

	public static final int TYPE_TWO_LINE_ROW = 2;

	public static final int TYPE_CLICKABLE_ROW = 4;
	// state
	public LayoutInflater inflater;

	@Override
	public boolean isEnabled(int position) {
		int type = getItem(position).getType();
		// Rows of type 0 (header) and type 1 cannot be selected, and all other types are enabled.
		return type != TYPE_HEADER && type != 1;
	}

	public DrawerAdapter(Context context) {
		super(context, 0);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).getType();
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		return getItem(position).getView(inflater, convertView, parent);
	}

	public static final int TYPE_DIVIDER = 5;

	@Override
	public int getViewTypeCount() {
		// View types must lie between 0 and the count minus one, so types 0 to 5 need a count of
		// 6, and any new type above TYPE_DIVIDER must raise this.
		return TYPE_DIVIDER + 1;
	}

}
