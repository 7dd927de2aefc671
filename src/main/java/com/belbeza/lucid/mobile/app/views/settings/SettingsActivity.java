/*
 * Shows a two-level settings screen in a RecyclerView: a top level with two action rows, and a
 * key-options group with two toggles and a reset action. refreshItems rebuilds the adapter's list
 * from the current group field, and openSettingsGroup changes that field, rebuilds the list and
 * sets the title. Back and the toolbar up arrow return from a group to the top level. Row clicks
 * arrive through onViewClicked and are routed by item view type. Toggles, the reset action and
 * dialog results write new values to the items, to the shared matching engine from MainApplication
 * and to preferences, then ask the adapter to redraw.
 */
package com.belbeza.lucid.mobile.app.views.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MatchingOptions;
import app.core.MainApplication;
import app.matching.MatchingEngine;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.listeners.DialogResultListener;
import app.ui.listeners.ViewClickListener;
import app.snackbar.PreferenceNotifier;
import app.util.AppUtils;
import app.ui.mvp.BaseActivity;
import app.ui.mvp.BaseView;
import app.settings.item.SettingsItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.views.settings.adapter.SettingsAdapter;
import com.belbeza.lucid.mobile.app.views.settings.downloads.DownloadsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import timber.log.Timber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SettingsActivity extends BaseActivity implements
		BaseView,
		DialogResultListener,
		ViewClickListener {

	// MAIN VIEWS...
	@BindView(R.id.recycler_view)		public RecyclerView mRecyclerView;
	@BindView(R.id.toolbar)				public Toolbar mToolbar;

	// LIST OF ITEMS...
	public SettingsAdapter adapter;

	// TITLE...
	public String title;

	// CURRENT GROUP NAME...
	public String group;

	// ==============================================================
	// ACTIVITY METHODS
	// ==============================================================

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// SET LAYOUT...
		setContentView(R.layout.activity_settings);

		// BIND UI...
		ButterKnife.bind(this, getWindow().getDecorView());

		// SETUP CONTROLS...
		title = getIntent().getStringExtra("_title");
		// A missing or blank "_title" extra falls back to the default settings title;
		// openSettingsGroup also restores this value when leaving a group.
		if (AppUtils.isBlank(title)) {
			title = getString(R.string.title_settings);
		}

		// GET GROUP...
		group = getIntent().getStringExtra("_settings_group");

		// SETUP ADAPTER...
		adapter = new SettingsAdapter(this);
		// The adapter holds this activity as its ViewClickListener; the row listeners created in
		// onCreateViewHolder are built around that adapter.
		adapter.listener = this;

		// SETUP RECYCLER VIEW...
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		// refreshItems below clears and refills adapter.items, so the adapter must exist and be
		// attached first. group is already read here, so a "_settings_group" extra opens straight
		// into that group's rows.
		mRecyclerView.setAdapter(adapter);

		// LOAD ITEMS...
		refreshItems();

		// ACTIVITY SETTINGS...
		setSupportActionBar(mToolbar);
		ActionBar actionBar = getSupportActionBar();
		// getSupportActionBar may return null, so the up arrow and title display are only set when
		// a bar exists.
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
		}
		// Uses the title resolved above from the intent or the default.
		setTitle(title);
	}

	@Override
	public void onBackPressed() {
		// Inside a group, back returns to the top-level list instead of leaving the screen; only
		// with a null group is back passed to the dispatcher.
		if (group != null) {
			openSettingsGroup(null);
			return;
		}
		getOnBackPressedDispatcher().onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		Timber.i("onOptionsItemSelected, itemId: %d", itemId);
		// The up arrow is handled exactly like back, so from a group it returns to the top level.
		if (itemId == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// ==============================================================
	// IMPLEMENTATION
	// ==============================================================

	public final void openSettingsGroup(String group) {
		Timber.d("openSettingsWithGroup: %s", group);
		// The field must be set before refreshItems, which reads it to decide which rows to build.
		this.group = group;
		refreshItems();

		if (this.group != null) {
			// The title resource name is built from the group, e.g. "group_key_options" reads
			// "settings_group_key_options_name".
			setTitle(AppUtils.getStringResource("settings_" + group + "_name"));
		} else {
			setTitle(title);
		}
	}

	// ==============================================================
	// VIEW CLICK LISTENER METHODS
	// ==============================================================

	@Override
	public void onViewClicked(View v) {
		Timber.d("onViewClicked...");

		// Container clicks carry the item key in the R.id.key tag set in onBindViewHolder; the
		// item's viewType, not the view, picks the handler.
		if (v.getId() == R.id.container) {
			String itemKey = AppUtils.asString(v.getTag(R.id.key));
			SettingsItem item = adapter.findItemByKey(itemKey);
			// VIEW TYPES: 1 = ACTION, 2 = CHOICE, 3 = TOGGLE
			if (item.viewType == 1) {
				onActionItemSelected(item);
			}
			else if (item.viewType == 2) {
				onChoiceItemSelected(item);
			}
			else if (item.viewType == 3) {
				onToggleItemSelected(item);

				// RELOAD SINGLE ITEM...
				int position = AppUtils.getTagInt(v, R.id.position);
				// Only toggle rows are redrawn here, at the R.id.position tag from the last bind;
				// the other handlers rebuild or redraw the list themselves, directly or through a
				// dialog result.
				adapter.notifyItemChanged(position);
			}
		}
		else if (v.getId() == R.id.toggle) {
			// A tap on the switch has already flipped its checked state, so only the item and
			// stored values are updated, with no notifyItemChanged.
			String itemKey = AppUtils.asString(v.getTag(R.id.key));
			SettingsItem item = adapter.findItemByKey(itemKey);
			if (item.viewType == 3) {
				onToggleItemSelected(item);
			}
		}
	}

	private void onActionItemSelected(SettingsItem item) {
		Timber.d("onActionItemSelected: %s", item.key);
		// Any key starting with "group_" other than "group_downloads" opens the key-options group,
		// e.g. the top-level row "group_key_options".
		if (item.key.startsWith("group_")) {
			if (item.key.equalsIgnoreCase("group_downloads")) {
				Timber.d("openDownloads...");
				Intent intent = new Intent(this, DownloadsActivity.class);
				// Downloads opens as a separate activity, so this screen's group is left
				// unchanged.
				startActivity(intent);
			} else {
				openSettingsGroup("group_key_options");
			}
		}
		else if (item.key.equalsIgnoreCase("key_reset_defaults")) {

			// DEFAULT SETTINGS...
			MatchingOptions config = MainApplication.getInstance().getPlayerKey().config;

			// ALLOW MISINTS...
			MatchingEngine playerKey = MainApplication.getInstance().getPlayerKey();
			// Each flag is reset in three places: the engine field, taken from the engine's own
			// config and saved; the adapter item's 0/1 value; and the stored setting, which is
			// removed.
			playerKey.allowMisints = config.allowMisints;
			playerKey.save();
			SettingsItem item_allow_misints = adapter.findItemByKey("key_allow_misints");
			item_allow_misints.value = (config.allowMisints) ? 1 : 0;
			AppUtils.removeSetting("key_allow_misints");

			// RETAIN UNCERTS...
			playerKey = MainApplication.getInstance().getPlayerKey();
			playerKey.retainUncerts = config.retainUncerts;
			playerKey.save();
			SettingsItem item_retain_uncerts = adapter.findItemByKey("key_retain_uncerts");
			item_retain_uncerts.value = (config.retainUncerts) ? 1 : 0;
			AppUtils.removeSetting("key_retain_uncerts");

			int count = adapter.getItemCount();
			// Redraws every row so that both toggles show their reset values. Both items are
			// looked up by key, and they exist only while the key-options group, which also holds
			// the reset row, is shown.
			adapter.notifyItemRangeChanged(0, count);
		}
	}

	private void onChoiceItemSelected(SettingsItem item) {
		Timber.d("onChoiceItemSelected: %s", item.key);

		// PROMPT USER FOR CHOICE...
		if (item.key.equals("key_matching_type")) {
			String title = getString(R.string.settings_key_matching_type_name);
			String message = getString(R.string.settings_key_matching_type_message);
			// 1008: REQUEST CODE RETURNED IN onDialogResult
			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(1008, message);
			// The item key goes in as "_data" and comes back in onDialogResult to name the item to
			// update. The positive button means all states (value 1) and the negative means any
			// state (value 0).
			dialog.getArguments().putString("_title", title);
			dialog.getArguments().putBoolean("_cancelable", false);
			dialog.getArguments().putSerializable("_data", item.key);
			dialog.getArguments().putString("_positive_text", getString(R.string.settings_key_matching_type_all_states));
			dialog.getArguments().putString("_negative_text", getString(R.string.settings_key_matching_type_any_state));
			dialog.show(getSupportFragmentManager(), "_confirm_dialog");
		}
	}

	public final void onToggleItemSelected(SettingsItem item) {
		Timber.d("onToggleItemSelected: %s", item.key);

		// UPDATE VALUE...
		item.value = (item.value == 1) ? 0 : 1;

		// UPDATE ENGINE...
		if (item.key.equals("key_allow_misints")) {
			// The engine field follows the item's new value and is saved at once; e.g. a value
			// going from 1 to 0 sets allowMisints to false.
			MatchingEngine playerKey = MainApplication.getInstance().getPlayerKey();
			playerKey.allowMisints = (item.value == 1);
			playerKey.save();
		}
		else if (item.key.equals("key_retain_uncerts")) {
			MatchingEngine playerKey = MainApplication.getInstance().getPlayerKey();
			playerKey.retainUncerts = (item.value == 1);
			playerKey.save();
		}

		// UPDATE SETTINGS...
		String prefKey = "settings_" + item.key;
		// Every toggle is stored as a boolean under "settings_" plus its key, e.g.
		// "settings_key_allow_misints", including keys with no engine field.
		PreferenceNotifier.getInstance().putBoolean(prefKey, (item.value == 1));
	}

	// ==============================================================
	// DIALOG RESULT LISTENER METHODS
	// ==============================================================

	@Override
	public void onDialogResult(int requestCode, int resultCode, Serializable data) {
		Timber.d("onDialogResult, request: %d, result: %d", requestCode, resultCode);
		// Only the matching-type request code is handled. RESULT_OK (the positive button) maps to
		// 1 and any other result to 0.
		if (requestCode == 1008) {
			// data is the item key that onChoiceItemSelected put into "_data".
			String itemName = data.toString();
			int value = (resultCode == Activity.RESULT_OK) ? 1 : 0;
			updateChoiceItem(itemName, value);
		}
	}

	private void updateChoiceItem(String itemKey, int value) {
		Timber.d("updateChoiceItem: %s, value: %d", itemKey, value);

		// UPDATE ITEM...
		SettingsItem item = adapter.findItemByKey(itemKey);
		// A missing item, or one that is not a choice, skips the update, but the row lookup below
		// still runs.
		if (item != null && (item.viewType == 2)) {
			item.value = value;
			if (item.key.equals("key_matching_type")) {
				// Passes 1 through and turns any other value into 0.
				int matchingType = (value == 1) ? 1 : 0;
				MatchingEngine playerKey = MainApplication.getInstance().getPlayerKey();
				playerKey.matchingType = matchingType;
				playerKey.save();
			}

			// UPDATE SETTINGS...
			String prefKey = "settings_" + itemKey;
			// Choice values are written straight to the preferences as an int with a synchronous
			// commit, e.g. "settings_key_matching_type" = 1 for all states.
			SharedPreferences.Editor editor = PreferenceNotifier.getInstance().preferences.edit();
			editor.putInt(prefKey, value);
			editor.commit();
		}

		int index = -1;
		// Finds the row position by a case-insensitive key match, as findItemByKey does; -1 leaves
		// the list undrawn when the key is absent.
		for (int i = 0; (adapter.items != null) && (i < adapter.items.size()); i++) {
			if (adapter.items.get(i).key.equalsIgnoreCase(itemKey)) {
				index = i;
				break;
			}
		}

		// UPDATE UI...
		if (index >= 0) {
			adapter.notifyItemChanged(index);
		}
	}

	// ==============================================================
	// HELPER METHODS...
	// ==============================================================

	public final void refreshItems() {
		List<SettingsItem> items = new ArrayList<>();
		// A null or unknown group builds the top level; calling equalsIgnoreCase on the literal
		// avoids dereferencing a null group.
		if ("group_key_options".equalsIgnoreCase(group)) {
			// Toggles start from the engine's current flags, so the rows show what
			// onToggleItemSelected or the reset last saved.
			items.add(createToggleItem("key_allow_misints", MainApplication.getInstance().getPlayerKey().allowMisints));
			items.add(createToggleItem("key_retain_uncerts", MainApplication.getInstance().getPlayerKey().retainUncerts));
			items.add(createActionItem("key_reset_defaults"));
		}
		else {
			items.add(createActionItem("group_key_options"));
			items.add(createActionItem("group_downloads"));
		}
		// Clears and refills the adapter's own list in place, then redraws everything, since the
		// row count and types change between levels.
		adapter.items.clear();
		adapter.items.addAll(items);
		adapter.notifyDataSetChanged();
	}

	public final SettingsItem createActionItem(String key) {
		SettingsItem item = new SettingsItem(key);
		item.viewType = 1; // ACTION
		String resourceKey = "settings_" + key;
		// Label and hint come from string resources named after the key, e.g. "group_downloads"
		// reads "settings_group_downloads_name" and "settings_group_downloads_hint".
		item.name = AppUtils.getStringResource(resourceKey + "_name");
		item.hint = AppUtils.getStringResource(resourceKey + "_hint");
		return item;
	}

	public final SettingsItem createToggleItem(String key, boolean value) {
		SettingsItem item = new SettingsItem(key);
		item.viewType = 3; // TOGGLE
		// Stores the boolean as 1 or 0, the form that onToggleItemSelected flips and the adapter
		// turns into the switch's checked state.
		item.value = (value) ? 1 : 0;
		String resourceKey = "settings_" + key;
		item.name = AppUtils.getStringResource(resourceKey + "_name");
		item.hint = AppUtils.getStringResource(resourceKey + "_hint");
		return item;
	}

}
