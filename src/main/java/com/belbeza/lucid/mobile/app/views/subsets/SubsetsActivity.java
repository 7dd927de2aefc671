/*
 * Screen where the user picks which subsets are applied: two tabs switch between lists of subset
 * type 1 and type 2, shown through SubsetsAdapter, while a SubsetsPresenter loads each list and
 * holds pending changes as a map from subset id to wanted state. Row toggles and the select-all
 * menu item go through setItemSelected, which records only changes that differ from the stored
 * state, and the apply button is enabled only while such changes exist. Apply merges those changes
 * into the MatchingEngine's current subsets, refreshes the engine and replays its session. Back
 * with pending changes asks before discarding, and the tab and pending changes survive recreation
 * through the saved-instance bundle.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import timber.log.Timber;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.tabs.TabLayout;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.matching.MatchingEngine;
import app.events.AppEvent;
import app.sessions.SessionLog;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.listeners.DialogResultListener;
import app.ui.listeners.SubsetListener;
import app.ui.listeners.ViewClickListener;
import app.util.AppUtils;
import app.ui.mvp.BaseActivity;
import app.ui.mvp.BasePresenter;
import app.subsets.SubsetsPresenter;
import app.subsets.SubsetsTabListener;
import app.subsets.SubsetsTag;
import app.subsets.SubsetsView;
import app.subsets.model.SubsetListItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SubsetsActivity extends BaseActivity
		implements SubsetsView, DialogResultListener, SubsetListener, ViewClickListener
{
    public String title;
	public SubsetsAdapter adapter;
	/**
	 * Declared as SubsetsTag but only ever assigned a SubsetsPresenter in onCreate, which is why
	 * most calls cast it.
	 */
	public SubsetsTag presenter;

	@BindView(R.id.toolbar)
	public Toolbar mToolbar;

	@BindView(R.id.tab_layout)
	public TabLayout mTabLayout;

	@BindView(R.id.recycler_view)
	public RecyclerView mRecyclerView;

	@BindView(R.id.apply_button)
	public Button mApplyButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subsets_new);
		// Fills the @BindView fields; it must run before any of them is touched, starting with the
		// recycler view set up below.
		ButterKnife.bind(this, getWindow().getDecorView());

		presenter = new SubsetsPresenter();
		((BasePresenter) presenter).attach(this);

		adapter = new SubsetsAdapter(this);
		// The adapter reports row toggles back to this activity through this listener.
		adapter.listener = this;

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		mRecyclerView.setAdapter(adapter);

		title = getIntent().getStringExtra("_title");

		if (AppUtils.isBlank(title))
            title = getString(R.string.title_subsets);

		// The caller picks the opening tab by subset type: byte 2 opens the second tab, and any
		// other value, including the default 1 when the extra is absent, opens the first.
		int tabIndex = getIntent().getByteExtra("_subset_type", (byte) 1) == 2 ? 1 : 0;

		Timber.d("tabIndex: %d", tabIndex);

		if (savedInstanceState != null)
		{
			// After recreation the saved tab wins over the intent, and the pending changes saved
			// in onSaveInstanceState replace the presenter's selection.
			tabIndex = savedInstanceState.getInt("_tab_index", tabIndex);

			if (savedInstanceState.containsKey("_selections"))
				((SubsetsPresenter) presenter).selection =
						((SubsetsPresenter.SelectionState) savedInstanceState.getParcelable("_selections")).selection;
		}

		setSupportActionBar(mToolbar);

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close_black_24dp);
		}

		Timber.d("setupTabLayout, tabIndex: %d", tabIndex);

		// Exactly one tab starts selected, since tabIndex is always 0 or 1 here.
		mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.features)), tabIndex == 0);
		mTabLayout.addTab(mTabLayout.newTab().setText(getString(R.string.entities)), tabIndex == 1);

		// Registered after the tabs are added, so the initial selection is not delivered to it;
		// the first list is loaded explicitly below instead.
		mTabLayout.addOnTabSelectedListener(new SubsetsTabListener(this));

		setTitle(title);

		// Reflects any restored pending changes on the button before the list arrives.
		updateApplyButton();

		((SubsetsPresenter) presenter).loadSubsets(tabPositionToSubsetType(mTabLayout.getSelectedTabPosition()));
	}

	@Override
	public void onDestroy()
	{
		((BasePresenter) presenter).detach();
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// Writes the same keys onCreate reads back.
		outState.putInt("_tab_index", mTabLayout.getSelectedTabPosition());

		outState.putParcelable("_selections",
				new SubsetsPresenter.SelectionState(((SubsetsPresenter) presenter).selection));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.subsets_menu, menu);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		Timber.d("onPrepareOptionsMenu...");

        // The label toggles: if every listed subset is selected it offers clearing, otherwise
        // selecting; an empty list counts as all selected.
        int titleId = areAllSelected() ? R.string.subsets_menu_clear_all
				: R.string.subsets_menu_select_all;

        String title = getString(titleId);

        menu
                .findItem(R.id.action_select)
                .setTitle(title);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == android.R.id.home)
		{
			onBackPressed();

			return true;
		}
		else if (id == R.id.action_select)
		{
        	Timber.d("doSelectAction...");

        	try
			{
				// Computed once before the loop because each setItemSelected call changes what
				// areAllSelected reports; with three rows of which one is selected, all three
				// become selected.
				boolean selected = !areAllSelected();

				for (int subsetId : adapter.getSubsetIds())
					setItemSelected(subsetId, selected);
			}
			finally
			{
				// Reloads the current tab in finally so the checkmarks follow the pending state
				// even if a toggle throws.
				refreshData();
			}

			return true;
        }

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// Pending changes bring up a confirm dialog under request id 3000; its answer arrives in
		// onDialogResult.
		if (((SubsetsPresenter) presenter).hasSelection())
		{
			Timber.d("showDiscardChangesDialog...");

			ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(3000,
					getString(R.string.confirm_discard_changes_message));

			dialog.getArguments().putString("_positive_text", getString(R.string.button_discard));
			dialog.getArguments().putString("_negative_text", getString(R.string.button_cancel));

			dialog.show(getSupportFragmentManager(), "_confirm_dialog");
		}
		else
			super.onBackPressed();
	}

	@Override
	@OnClick(R.id.apply_button)
	public void onViewClicked(View view)
	{
		Timber.d("onViewClicked...");

		switch (view.getId())
		{
			case R.id.apply_button: {
				if (((SubsetsPresenter) presenter).hasSelection())
				{
					SubsetsPresenter subsetsPresenter = (SubsetsPresenter) presenter;

					// Start from the subsets currently applied, then apply the pending changes
					MatchingEngine engine = SubsetsPresenter.getSettings();
					HashSet<Integer> subsetIds = new HashSet<>();
					// Walks each set bit of the engine's current subsets; nextSetBit returns -1
					// once none remain.
					for (int subsetId = engine.selectedSubsets.nextSetBit(0); subsetId != -1;
							subsetId = engine.selectedSubsets.nextSetBit(subsetId + 1))
						subsetIds.add(subsetId);

					// Pending entries override the current set: true adds, false removes. For
					// example, current {2, 5} with pending {5: false, 7: true} gives {2, 7}.
					for (int i = 0; i < subsetsPresenter.selection.size(); i++)
					{
						if (subsetsPresenter.selection.valueAt(i))
							subsetIds.add(subsetsPresenter.selection.keyAt(i));
						else
							subsetIds.remove(subsetsPresenter.selection.keyAt(i));
					}

					// The list order follows HashSet iteration, not the order of selection.
					List<Integer> selectedIds = new ArrayList<>(subsetIds);

					engine = SubsetsPresenter.getSettings();

					Timber.d("selectSubsets: %s", selectedIds);

					try
					{
						// The session is copied before the subset change and refresh and replayed
						// after them, so earlier steps are applied again against the new subsets.
						SessionLog session = engine.copyHistory();
						engine.setSelectedSubsets(selectedIds);
						engine.refresh();
						engine.replayLog(session);
					}
					finally
					{
						// In finally so listeners hear of the change even when the update throws
						// partway.
						engine.publish(new AppEvent("subsets_changed"));
					}

					// Tells the caller whether anything was applied; with no pending changes the
					// screen closes as cancelled.
					setResult(RESULT_OK);
				}
				else
					setResult(RESULT_CANCELED);

				finish();

				break;
			}

			default:
				break;
		}
	}

	@Override
	public void onDialogResult(int id, int result, Serializable payload)
	{
		Timber.d("onDialogResult, request: %d, result: %d", id, result);

        switch (id)
        {
            case 3000: {
                if (result == RESULT_OK)
                {
                    // Discard confirmed: closes as cancelled without touching the engine; any
                    // other result keeps the screen open.
                    setResult(RESULT_CANCELED);

                    finish();
                }

                break;
            }

            default:
				break;
        }
	}

	@Override
	public void setItemSelected(int subsetId, boolean selected)
	{
		Timber.d("onItemSelected: %d, selected: %b", subsetId, selected);

        try
		{
			// A pending change is only kept when it differs from the stored state
			if (selected)
			{
				// Example: subset 4 is stored; unchecking it puts 4 to false, checking it again
				// deletes that entry, so toggling back leaves no pending change.
				if (((SubsetsPresenter) presenter).isSubsetStored(subsetId))
					((SubsetsPresenter) presenter).selection.delete(subsetId);
				else
					((SubsetsPresenter) presenter).selection.put(subsetId, true);
			}
			else
			{
				if (((SubsetsPresenter) presenter).isSubsetStored(subsetId))
					((SubsetsPresenter) presenter).selection.put(subsetId, false);
				else
					((SubsetsPresenter) presenter).selection.delete(subsetId);
			}
		}
		finally
		{
			// In finally so the apply button tracks the selection map after every call.
			updateApplyButton();
		}
	}

	@Override
	public void setLoading(boolean loading)
	{
		Timber.d("setLoading: %b", loading);
	}

	@Override
	public void showMessage(String message)
	{
		Timber.d("showMessage: %s", message);
	}

	@Override
	public void showSubsets(byte subsetType, List<SubsetListItem> subsets)
	{
		Timber.d("onSubsetsLoaded: %s", subsets);

		// Replaces the whole list and redraws every row.
		adapter.items.clear();
		adapter.items.addAll(subsets);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inverse of the mapping in onCreate: position 1 is subset type 2, and any other position,
	 * including -1 when no tab is selected, is type 1.
	 */
	public final byte tabPositionToSubsetType(int position)
	{
		if (position == 1)
			return 2;

		return 1;
	}

	public final boolean areAllSelected()
	{
		for (int subsetId : adapter.getSubsetIds())
			if (!((SubsetsPresenter) presenter).isSelected(subsetId))
				return false;

		return true;
	}

	public final void updateApplyButton()
	{
		mApplyButton.setEnabled(((SubsetsPresenter) presenter).hasSelection());
	}

	public final void refreshData()
	{
		Timber.d("refreshData...");

        byte subsetType = tabPositionToSubsetType(mTabLayout.getSelectedTabPosition());

        ((SubsetsPresenter) presenter).loadSubsets(subsetType);
	}
}
