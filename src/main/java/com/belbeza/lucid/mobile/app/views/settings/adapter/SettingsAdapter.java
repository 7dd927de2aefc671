/*
 * Turns a list of SettingsItem rows into RecyclerView rows, using each item's viewType as the
 * RecyclerView view type: 0 header, 1 action, 2 choice, 3 toggle. onCreateViewHolder inflates a
 * layout for each type and attaches click listeners built around this adapter. onBindViewHolder
 * writes the item's key and position into view tags, which the activity later reads from clicked
 * views. The activity fills items and sets listener; findItemByKey and getItem return null when
 * nothing matches.
 */
package com.belbeza.lucid.mobile.app.views.settings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.listeners.ViewClickListener;
import app.util.AppUtils;
import app.settings.listeners.ActionRowClickListener;
import app.settings.listeners.ToggleSwitchClickListener;
import app.settings.listeners.ToggleRowClickListener;
import app.settings.item.SettingsItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import java.util.ArrayList;
import java.util.List;

public class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	// LISTENERS...
	public ViewClickListener listener;

	// LIST OF ITEMS...
	public List<SettingsItem> items = new ArrayList<>();

	/**
	 * Created once from the given context and reused for every row inflation.
	 */
	public final LayoutInflater inflater;

	// ==============================================================
	// CONSTRUCTORS...
	// ==============================================================

	public SettingsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public SettingsItem getItem(int position) {
		// Out-of-range positions, including negatives and any position in an empty list, give null
		// rather than an exception.
		if ((position >= 0) && (position < getItemCount())) {
			return items.get(position);
		}
		return null;
	}

	public SettingsItem findItemByKey(String itemKey) {
		// Keys match case-insensitively and the first match wins, so an item with a duplicate key
		// is never found; returns null when the key is absent or the list is null.
		for (int i = 0; (items != null) && (i < items.size()); i++) {
			SettingsItem item = items.get(i);
			if (item.key.equalsIgnoreCase(itemKey)) {
				return item;
			}
		}
		return null;
	}

	// ==============================================================
	// ADAPTER METHODS...
	// ==============================================================

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		// HEADER ITEM...
		if (viewType == 0) {
			// attachToRoot is false because RecyclerView adds the row itself, but parent still
			// supplies the layout parameters.
			View view = inflater.inflate(R.layout.settings_list_header_item, parent, false);
			HeaderViewHolder holder = new HeaderViewHolder(view);
			return holder;
		}

		// ACTION AND CHOICE ITEMS...
		else if ((viewType == 1) || (viewType == 2)) {
			// Action and choice rows share one layout and holder; only binding tells them apart.
			View view = inflater.inflate(R.layout.settings_list_action_item, parent, false);
			ActionViewHolder holder = new ActionViewHolder(view);

			// ATTACH LISTENERS...
			holder.container.setOnClickListener(new ActionRowClickListener(this));

			return holder;
		}

		// TOGGLE ITEM...
		else if (viewType == 3) {
			View view = inflater.inflate(R.layout.settings_list_toggle_item, parent, false);
			ToggleViewHolder holder = new ToggleViewHolder(view);

			// ATTACH LISTENERS...
			holder.container.setOnClickListener(new ToggleRowClickListener(this));
			// The row and the switch each get their own listener, so the two kinds of click can be
			// told apart.
			holder.toggle.setOnClickListener(new ToggleSwitchClickListener(this));

			return holder;
		}

		// Any other viewType, such as 4, fails when the row is created.
		throw new IllegalArgumentException();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
		// The type is read again from the item at this position, and each branch casts the holder
		// on the assumption that it was created for that same type.
		int viewType = getItemViewType(position);

		// HEADER ITEM...
		if (viewType == 0) {
			HeaderViewHolder holder = (HeaderViewHolder) rawHolder;
			SettingsItem item = getItem(position);
			if (item.viewType == 0) {
				holder.textView.setText(item.name);
			}
		}

		// ACTION ITEM...
		else if (viewType == 1) {
			ActionViewHolder holder = (ActionViewHolder) rawHolder;
			SettingsItem item = getItem(position);
			if (item.viewType == 1) {
				holder.container.setTag(R.id.key, item.key);
				// These tags are what the activity's onViewClicked reads to find the item and to
				// redraw the row; the position is the one at this bind.
				holder.container.setTag(R.id.position, position);
				holder.textView1.setText(item.name);
				holder.textView2.setText(item.hint);
			}
		}

		// CHOICE ITEM...
		else if (viewType == 2) {
			ActionViewHolder holder = (ActionViewHolder) rawHolder;
			SettingsItem item = getItem(position);
			if (item.viewType == 2) {
				holder.container.setTag(R.id.key, item.key);
				holder.container.setTag(R.id.position, position);
				holder.textView1.setText(item.name);

				// MODIFY LABEL...
				String label = item.hint;
				if (item.key.equals("key_matching_type")) {
					String state1 = AppUtils.getStringById(R.string.settings_key_matching_type_any_state);
					String state = (item.value == 1) ? AppUtils.getStringById(R.string.settings_key_matching_type_all_states) : state1;
					// The hint is a format string whose placeholder takes the label of the chosen
					// state; value 1 inserts the all-states text and any other value inserts the
					// any-state text.
					label = String.format(item.hint, state);
				}
				holder.textView2.setText(label);
			}
		}

		// TOGGLE ITEM...
		else if (viewType == 3) {
			ToggleViewHolder holder = (ToggleViewHolder) rawHolder;
			SettingsItem item = getItem(position);
			if (item.viewType == 3) {
				holder.container.setTag(R.id.key, item.key);
				holder.container.setTag(R.id.position, position);
				holder.textView1.setText(item.name);
				holder.textView2.setText(item.hint);
				holder.toggle.setTag(R.id.key, item.key);
				// The switch gets the key tag as well, since its clicks are handled apart from the
				// row's; it shows as checked only when item.value is 1.
				holder.toggle.setChecked((item.value == 1));
			}
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// An out-of-range position throws, since no row type exists for it.
		if ((position >= 0) && (position < getItemCount())) {
			SettingsItem item = items.get(position);
			return item.viewType;
		}
		throw new IllegalArgumentException();
	}

	// ==============================================================
	// VIEW HOLDER CLASSES...
	// ==============================================================

	/** VIEW HOLDER FOR HEADER ITEMS... */
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {

		// MAIN VIEWS...
		@BindView(R.id.text_view)		public TextView textView;

		public HeaderViewHolder(View itemView) {
			super(itemView);
			// Binds the annotated fields from this row view; a missing id fails here, when the
			// holder is created.
			ButterKnife.bind(this, itemView);
		}

	}

	/** VIEW HOLDER FOR ACTION ITEMS... */
	public static class ActionViewHolder extends RecyclerView.ViewHolder {

		// MAIN VIEWS...
		@BindView(R.id.container)		public ViewGroup container;
		@BindView(R.id.text_view_1)		public TextView textView1;
		@BindView(R.id.text_view_2)		public TextView textView2;

		public ActionViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}

	/** VIEW HOLDER FOR TOGGLE ITEMS... */
	public static class ToggleViewHolder extends RecyclerView.ViewHolder {

		// MAIN VIEWS...
		@BindView(R.id.container)		public ViewGroup container;
		@BindView(R.id.text_view_1)		public TextView textView1;
		@BindView(R.id.text_view_2)		public TextView textView2;
		@BindView(R.id.toggle)			public SwitchCompat toggle;

		public ToggleViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}

	}

}
