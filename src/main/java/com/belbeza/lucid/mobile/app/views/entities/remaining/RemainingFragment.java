/*
 * Shows the presenter's entities in one RecyclerView, as a vertical list or a grid, and routes
 * taps, options-menu and bottom-menu picks to entity, search, subset, gallery and report screens.
 * onCreate builds the presenter and both adapters, which read from the presenter as their data
 * source. onCreateView binds the views, attaches the presenter and picks a layout, and
 * onActivityCreated then starts loading. The EntityListEventView callbacks showEntities,
 * onSubsetsChanged and onRestoreComplete refresh the screen. The displayMode field is shared by
 * toggleDisplayMode, the adapter refreshes, the toggle's checked state and the saved state, and
 * onDestroyView detaches the presenter.
 */
package com.belbeza.lucid.mobile.app.views.entities.remaining;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesListAdapter;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesGridAdapter;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.core.actions.SubsetsAction;
import app.data.media.ImageQueries;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.ItemClickListener;
import app.ui.listeners.ViewClickListener;
import app.util.AppUtils;
import app.ui.mvp.BaseFragment;
import app.ui.base.entities.EntityDividerDecoration;
import app.ui.base.entities.model.EntityItem;
import app.ui.base.entities.events.EntityListEventPresenter;
import app.ui.base.entities.events.EntityListEventView;
import app.ui.base.entities.events.EventsListContract;
import app.menu.click.MenuItemListener;
import app.menu.model.MenuActionItem;
import app.menu.model.BaseMenuItem;
import app.menu.model.TextItem;
import app.menu.model.ToggleItem;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import timber.log.Timber;

public class RemainingFragment extends BaseFragment
        implements EntityListEventView,
                BackConsumer, ItemClickListener, MenuItemListener, ViewClickListener {

    /**
     * Filter bar, hidden when the view is built and shown only by onSubsetsChanged when type 2
     * subsets are selected; tapping it opens the subsets screen.
     */
    @BindView(R.id.filter_view) public ViewGroup mFilterView;
    @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;
    /**
     * Holds the report button, and is visible only when reporting is enabled in the application
     * and by flag.
     */
    @BindView(R.id.button_toolbar) public ViewGroup mButtonToolbar;

    /**
     * 0 means a vertical list backed by listAdapter, 1 means a grid backed by gridAdapter;
     * toggleDisplayMode sets it, and it is saved under "_display_mode".
     */
    public int displayMode = 0;

    /**
     * Typed as the contract, but onCreate always assigns an EntityListEventPresenter, and the
     * casts throughout this class rely on that.
     */
    public EventsListContract presenter;

    /**
     * Both adapters read from the same presenter; toggleDisplayMode attaches only one of them,
     * chosen by displayMode.
     */
    public EntitiesListAdapter listAdapter;
    public EntitiesGridAdapter gridAdapter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built before the adapters because both take it as their dataSource.
        presenter = new EntityListEventPresenter();

        listAdapter = new EntitiesListAdapter(getActivity(), Glide.with(getActivity()),0);
        listAdapter.dataSource = presenter;
        listAdapter.selectionListener = this;
        // Only the list adapter gets this fragment as callback; the grid adapter gets just the
        // selection listener.
        listAdapter.callback = this;

        gridAdapter = new EntitiesGridAdapter(getActivity(), Glide.with(getActivity()));
        gridAdapter.dataSource = presenter;
        gridAdapter.selectionListener = this;

        // Required for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_entities_remaining, container,false);
        // Must run before any use of the three bound fields below; it fills them through
        // RemainingFragment_ViewBinding.
        ButterKnife.bind(this,v);

        ((EntityListEventPresenter) presenter).attach(this);

        // Hidden until onSubsetsChanged finds selected type 2 subsets.
        mFilterView.setVisibility(View.GONE);
        mFilterView.setOnClickListener(this::onViewClicked);
        // With the close button hidden, the bar can only be tapped to open the subsets screen.
        mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

        // This local shadows the field; the field itself is set when toggleDisplayMode runs below,
        // and the default 0 gives the list layout on first creation.
        int displayMode = 0;

        if(savedInstanceState != null) {
            displayMode = savedInstanceState.getInt("_display_mode", 0);
        }

        toggleDisplayMode(displayMode);

        // Both conditions must hold, so reporting enabled with the flag false still leaves the
        // toolbar GONE.
        boolean enableToolbar = MainApplication.getInstance().isReportingEnabled() &&
                FeatureFlags.getFlag(R.bool.reporting_toolbar_enabled);

        mButtonToolbar.setVisibility(enableToolbar ? View.VISIBLE : View.GONE);
        mButtonToolbar.findViewById(R.id.report_button).setOnClickListener(this::onViewClicked);

        return v;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreateView so a recreated view keeps the grid or list layout.
        outState.putInt("_display_mode", displayMode);
    }

    /**
     * Loading starts only after onCreateView has bound the views and attached the presenter, so
     * results have views to refresh.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ((EntityListEventPresenter) presenter).loadEntities(false);
    }

    /**
     * Detaches before super so the presenter is released while the bound views are torn down.
     */
    @Override public void onDestroyView() {
        ((EntityListEventPresenter) presenter).detach();
        super.onDestroyView();
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.entities_remaining_menu, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected...");

        int id = item.getItemId();
        // Search opens directly; the menu action builds a bottom sheet instead.
        if(id == R.id.action_search) {
            openSearchView();
            return true;
        }
        if(id == R.id.action_menu) {
            Timber.d("showBottomMenu...");

            // Order is header text, then optional search and subsets actions, then the
            // display-mode toggle, which is always added.
            ArrayList<BaseMenuItem> menuItems = new ArrayList<>();

            String categoryItem = getString(R.string.entities_remaining);
            menuItems.add(new TextItem(categoryItem));

            if(MainApplication.getInstance().isSearchEnabled()) {
                MenuActionItem actionItem = new MenuActionItem(R.id.action_search);
                actionItem.title = getString(R.string.entity_menu_search);
                actionItem.subtitle = getString(R.string.entity_menu_search_hint);
                actionItem.iconRes = R.drawable.ic_search_black_24dp;
                menuItems.add(actionItem);
            }

            if(FeatureFlags.isSubsetsEnabled()) {
                MenuActionItem actionItem = new MenuActionItem(R.id.action_subsets);
                actionItem.title = getString(R.string.entity_menu_subsets);
                actionItem.subtitle = getString(R.string.entity_menu_subsets_hint);
                actionItem.iconRes = R.drawable.ic_filter_list_black_24dp;
                menuItems.add(actionItem);
            }

            ToggleItem toggleItem = new ToggleItem(R.id.toggle_display_mode);
            toggleItem.title = getString(R.string.entity_menu_display_mode);
            toggleItem.subtitle = getString(R.string.entity_menu_display_mode_hint);
            // Checked in grid mode; the new state comes back as a type 3 item in onItemSelected.
            toggleItem.checked = displayMode == 1;
            menuItems.add(toggleItem);

            Bundle args = new Bundle();
            args.putParcelableArrayList("_menu_items",menuItems);

            MenuFragment menu = new MenuFragment();
            // Sets this fragment as the target with request code 2001; the "_bottom_menu" tag is
            // what onItemSelected looks up to dismiss it.
            menu.setTargetFragment(this, 2001);
            menu.setArguments(args);
            menu.show(getParentFragmentManager(),"_bottom_menu");

            return true;
        }
        return false;
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if(searchItem != null) {
            // Keeps the toolbar search in step with the bottom menu, which also omits search when
            // it is disabled.
            searchItem.setVisible(MainApplication.getInstance().isSearchEnabled());
        }
    }

    @Override public boolean onBackPressed() {
        Timber.d("onBackButtonPressed...");

        // Always returns false, so the back press is left to others.
        return false;
    }

    @Override public void onViewClicked(View v) {
        Timber.d("onViewClicked...");

        // Dispatches on the clicked view's id: filter bar, thumbnail image or report button.
        if(v.getId() == R.id.filter_view) {
            FragmentActivity activity = getActivity();
            if(FeatureFlags.isSubsetsEnabled()) {
                Intent intent = new Intent(activity, SubsetsActivity.class);
                // Subset type 2 must match the type passed to getSelectedSubsetIds in
                // onSubsetChanged and to SubsetsAction.
                intent.putExtra("_subset_type", (byte) 2);

                AppUtils.startDelayed(activity, intent);
            }
        }
        else if(v.getId() == R.id.image_layout) {
            // Item type and id come from tags on the tapped view.
            byte itemType = AppUtils.getTagByte(v, R.id.item_type);
            int itemId = AppUtils.getTagInt(v, R.id.item_id);
            // A thumbnail opens the entity only when the flag is on and the item has a fact sheet;
            // otherwise it opens the image gallery for that item.
            if(FeatureFlags.getFlag(R.bool.thumbnails_open_factsheets) &&
                    AppUtils.hasFactSheet(itemType, itemId)) {
                openEntity(itemId);
            }
            else {
                AppUtils.showImageGallery(getActivity(), itemType, itemId);
            }
        }
        else if(v.getId() == R.id.report_button) {
            Timber.d("openSubmitReport...");

            if(FeatureFlags.getFlag(R.bool.enable_reporting)) {
                String action = FeatureFlags.getReportingActionName();

                Intent intent = new Intent();
                intent.setAction(action);

                // With exactly one entity its id goes in "_item_id"; with zero or several the
                // intent carries no item id.
                if(((EntityListEventPresenter) presenter).size() == 1) {
                    EntityItem item = (EntityItem) ((EntityListEventPresenter) presenter).getItem(0);
                    intent.putExtra("_item_id", item.id);
                }

                startActivity(intent);
            }
        }
    }

    @Override public void onItemClicked(int position, View v) {
        Timber.d("onItemClicked: %d", position);

        // Row taps and image taps both open the entity whose id is tagged on the view.
        if(v.getId() == R.id.entity_row_item) {
            final int itemId = AppUtils.getTagInt(v, R.id.item_id);
            // Queued on the main thread rather than run here, so taps are handled one at a time in
            // order.
            v.post(() -> openEntity(itemId));
        }
        else if(v.getId() == R.id.image_layout) {
            final int itemId = AppUtils.getTagInt(v, R.id.item_id);
            v.post(() -> openEntity(itemId));
        }
    }

    @Override public void onItemSelected(int position, BaseMenuItem item) {
        Timber.d("onMenuItemSelected: %d", position);

        int type = item.type;

        // Type 1 is an action item and type 3 a toggle; any other type does nothing.
        if(type == 1) {
            Timber.d("hideBottomMenu...");

            // Dismisses the bottom menu before acting, using the tag it was shown with.
            Fragment fragment = getParentFragmentManager().findFragmentByTag("_bottom_menu");
            if(fragment != null) {
                ((AppCompatDialogFragment) fragment).dismiss();
            }

            int code = ((MenuActionItem) item).actionId;

            if(code == R.id.action_search) {
                openSearchView();
            }
            else if(code == R.id.action_subsets) {
                Timber.d("openSubsetsView...");

                if(FeatureFlags.isSubsetsEnabled()) {
                    new SubsetsAction(getActivity(), (byte) 2).start();
                }
            }
        }
        else if(type == 3) {
            ToggleItem toggleItem = (ToggleItem) item;
            if(toggleItem.code == R.id.toggle_display_mode) {
                // Checked selects the grid (1), unchecked the list (0).
                toggleDisplayMode(toggleItem.checked ? 1 : 0);

                // Refreshes the adapter that toggleDisplayMode has just attached.
                if(1 == displayMode) {
                    gridAdapter.notifyDataSetChanged();
                }
                else {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override public void showEntities(List<EntityItem> items) {
        Timber.d("onLoadEntities...");

        // The adapters read from the presenter, so only the one in use is notified.
        if(1 == displayMode) {
            gridAdapter.notifyDataSetChanged();
        }
        else {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override public void onRestoreComplete() {
        Timber.d("scrollToTop...");

        // The cast holds in both modes because GridLayoutManager extends LinearLayoutManager.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();

        layoutManager.scrollToPositionWithOffset(0, 0);
    }

    @Override public void onSubsetsChanged() {
        Timber.d("updateFilterText...");

        // The bar text is built from type 2 subsets only, e.g. three selected ids give one
        // subset's name plus a count of 2 more.
        boolean filtered = MainApplication.getInstance().getPlayerKey().hasSelectedSubsets();
        if(filtered) {
            // Type 2 filters only; the filter bar hides if that set is empty even when
            // hasSelectedSubsets is true.
            HashSet<Integer> filters = (HashSet<Integer>)
                    MainApplication.getInstance().getPlayerKey().getSelectedSubsetIds((byte) 2);
            if(filters.size() > 0) {
                // HashSet order is not sorted by id, so which subset's name is shown first is not
                // fixed by the id values.
                int firstId = filters.iterator().next();

                String filterText = ImageQueries.getSubsetName(firstId);
                if(filters.size() > 1) {
                    filterText = getString(R.string.item_list_multiple_filters,
                            filterText, (filters.size() - 1));
                }

                TextView textView = mFilterView.findViewById(R.id.text_view);
                textView.setText(getResources().getString(R.string.item_list_filter, filterText));
            }
            else {
                // Forces the bar hidden when the type 2 set is empty.
                filtered = false;
            }
        }

        mFilterView.setVisibility(!filtered ? View.GONE : View.VISIBLE);
    }

    /**
     * Finds the entity by id in the presenter's list, then picks one of three ways to open it:
     * confirm a subkey, view a web page, or open a fact sheet screen.
     */
    public final void openEntity(int itemId) {
        Timber.d("openEntityView: %d", itemId);

        EntityListEventPresenter listPresenter = (EntityListEventPresenter) presenter;

        EntityItem entityItem = null;

        // The first match wins; if none matches it logs a warning and returns without opening
        // anything.
        for(int i = 0; i < listPresenter.size(); ++i) {
            EntityItem item = listPresenter.entities.get(i);
            if(item.id == itemId) {
                entityItem = item;
                break;
            }
        }

        if(entityItem == null) {
            Timber.w("null entity for itemId: %d",itemId);
            return;
        }

        // A subkey without a fact sheet asks for confirmation first; keyFile is comments minus its
        // first seven characters, so comments must be at least that long or substring throws.
        if(AppUtils.isSubkeyItem(entityItem) && !entityItem.hasFactSheet()) {
            String keyFile = entityItem.comments.substring(7);
            String keyName = entityItem.name;

            Timber.d("confirmOpenSubKey: %s", keyFile);

            Bundle args = new Bundle();
            args.putString("_title", "Open Key");
            args.putString("_message", String.format("Do you want to open the key for %s",keyName));
            args.putString("_positive_text", getString(R.string.button_continue));
            args.putString("_negative_text", getString(R.string.button_cancel));
            args.putBoolean("_cancelable",true);
            // The key file goes in "_data" with request code 1008 so the dialog's result can name
            // the key to open.
            args.putSerializable("_data", keyFile);
            args.putInt("_request_code", 1008);

            ConfirmDialogFragment dialog = new ConfirmDialogFragment();
            dialog.setArguments(args);
            dialog.show(getParentFragmentManager(), "_confirm_dialog");
        }
        else if(!entityItem.hasFactSheet()) {
            // Without a fact sheet the species page on Wikimedia is opened by name, with spaces as
            // %20, e.g. "Oryza sativa" becomes "Oryza%20sativa".
            String url = "https://species.wikimedia.org/wiki/".concat(entityItem.name);
            url = url.replaceAll(" ","%20");

            Timber.d("no factsheet, opening url: %s", url);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starts only if some app can handle the view intent; otherwise nothing happens.
            if(intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        else {
            if(FeatureFlags.isEntityPager()) {
                // The pager gets the ids of all type 0 entities with fact sheets, in list order,
                // plus the tapped id to start on.
                ArrayList<Integer> entities = new ArrayList<>();
                int size = listPresenter.size();
                for(int i = 0; i < size; ++i) {
                    EntityItem item = (EntityItem) listPresenter.getItem(i);
                    if(item.type == 0 && item.hasFactSheet()) {
                        entities.add(item.id);
                    }
                }

                Intent intent = new Intent(getActivity(), EntityPagerActivity.class);
                intent.putExtra("_item_id", itemId);
                intent.putIntegerArrayListExtra("_item_ids", entities);

                // Started from the activity, so the 3001 result goes to the activity's
                // onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 3001);
            }
            else {
                Intent intent = new Intent(getActivity(), EntityActivity.class);
                intent.putExtra("_item_id", itemId);
                getActivity().startActivityForResult(intent, 3001);
            }
        }
    }

    public final void openSearchView() {
        Timber.d("openSearchView...");

        // Does nothing when search is disabled.
        if(MainApplication.getInstance().isSearchEnabled()) {
            ArrayList<Integer> subsetIds = new ArrayList<>();

            // Selected subsets are passed as ids sorted ascending, e.g. {7, 3} becomes [3, 7];
            // with none selected, no "_item_ids" extra is added.
            if(MainApplication.getInstance().getPlayerKey().selectedSubsets.cardinality() > 0) {
                subsetIds.addAll(AppUtils.toIntSet(MainApplication.getInstance().getPlayerKey().selectedSubsets));

                Collections.sort(subsetIds);
            }

            Intent intent = new Intent();
            intent.setAction(FeatureFlags.getString(R.string.search_action_name));

            if(AppUtils.hasItems(subsetIds)) {
                intent.putIntegerArrayListExtra("_item_ids", subsetIds);
            }

            startActivity(intent);
        }
    }

    /**
     * Sets the field first, then swaps the layout manager, decorations and adapter together so
     * they always match displayMode.
     */
    public final void toggleDisplayMode(int mode) {
        Timber.d("toggleDisplayMode: %d", mode);

        displayMode = mode;

        if(1 == displayMode) {
            // The column count comes from a resource, so it can vary by configuration.
            int numColumns = getResources().getInteger(R.integer.entity_grid_number_columns);
            mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), numColumns));

            // the grid has no dividers, so every decoration is removed
            while (mRecyclerView.getItemDecorationCount() > 0) {
                mRecyclerView.removeItemDecorationAt(0);
            }

            mRecyclerView.setAdapter(gridAdapter);
        }
        else {
            // The list gets one divider decoration padded on both sides; indent equals that
            // padding only when children are to be indented, else 0.
            int padding = AppUtils.getDimensionPixels(R.dimen.padding_normal);

            int indent = 0;
            if(AppUtils.getAppBoolean(R.bool.entity_list_indent_children)) {
                indent = AppUtils.getDimensionPixels(R.dimen.padding_normal);
            }

            mRecyclerView.setLayoutManager(
                    new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            mRecyclerView.addItemDecoration(new EntityDividerDecoration(getActivity(), padding, indent, padding));
            mRecyclerView.setAdapter(listAdapter);
        }
    }
}
