package com.belbeza.lucid.mobile.app.ui.drawer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A drawer row reports its view type and builds its own view or rebinds a recycled one.
 */
public interface DrawerItem {

	int getType();

	View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

}
