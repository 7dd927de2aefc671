/*
 * A RecyclerView holder that only wraps an item view.
 */
package com.belbeza.lucid.mobile.app.ui.decor;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ListViewHolder extends RecyclerView.ViewHolder {

	public ListViewHolder(View itemView) {
		super(itemView);
	}
}
