/*
 * Shows the feature list in a RecyclerView and turns user taps into presenter calls, dialogs and
 * background tasks that select or unselect features and states. onCreate builds the
 * FeatureListPresenter and FeaturesAdapter and registers this fragment as the adapter's listener,
 * callback and view-click listener. onCreateView binds the views and attaches the presenter, and
 * onActivityCreated restores the saved group and asks the presenter to load features. The
 * presenter reports back through the FeatureListView methods, which update the adapter, the page
 * title and the progress dialog. Selection state is read from the MatchingEngine that
 * getSessionState takes from MainApplication, and onDestroyView detaches the presenter again.
 */
package com.belbeza.lucid.mobile.app.views.features.available;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.MainActivity;
import com.belbeza.lucid.mobile.app.ui.StateActivity;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
import app.core.actions.SubsetsAction;
import app.data.media.ImageQueries;
import app.ui.callbacks.NumericInputDialog;
import app.ui.dialogs.ConfirmDialogFragment;
import app.ui.dialogs.ErrorDialogFragment;
import app.ui.dialogs.ProgressDialogFragment;
import app.ui.listeners.BackConsumer;
import app.ui.listeners.ItemClickListener;
import app.ui.listeners.NumericInputListener;
import app.ui.listeners.ViewClickListener;
import app.keys.mobile.shared.client.tasks.FeatureSelectTask;
import app.keys.mobile.shared.client.tasks.StateDependentsUnselectTask;
import app.keys.mobile.shared.client.tasks.StateSelectTask;
import app.keys.mobile.shared.client.tasks.StateUnselectTask;
import app.util.AppUtils;
import app.ui.mvp.BaseFragment;
import app.feature.list.FeatureDividerDecoration;
import app.feature.available.AvailableContract;
import app.feature.available.ClearFeaturesRunnable;
import app.feature.available.FeatureListPresenter;
import app.feature.available.FeatureListView;
import app.feature.available.FeatureSelectCallback;
import app.feature.available.FeatureRemoveCallback;
import app.feature.available.FeatureIdCallable;
import app.feature.available.StateImagesConsumer;
import app.feature.available.StateErrorConsumer;
import app.feature.available.FeatureStatesFunction;
import app.feature.available.ShowFeatureCallback;
import app.feature.available.RefreshCallback;
import app.feature.list.listener.ExpansionListener;
import app.features.model.FeatureItem;
import app.features.model.FeatureEntry;
import app.menu.click.MenuItemListener;
import app.menu.model.MenuActionItem;
import app.menu.model.BaseMenuItem;
import app.menu.model.TextItem;
import app.matching.MatchingEngine;
import app.history.NumericInputParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Acts as the view for the presenter and as the receiver for adapter clicks, bottom-menu picks,
 * numeric input and the back key; across these callbacks, item type 2 is handled as a state and
 * item type 1 as a feature.
 */
public class AvailableFragment extends BaseFragment
        implements FeatureListView, BackConsumer, ItemClickListener,
        ExpansionListener, MenuItemListener, NumericInputListener, ViewClickListener {

    /**
     * Declared as the contract but created as a FeatureListPresenter in onCreate, and every use
     * casts it to that class, so any other implementation assigned here would throw
     * ClassCastException.
     */
    public AvailableContract presenter;

    /**
     * Created in onCreate before any view exists; its selectedFeatureId drives back navigation and
     * is saved in onSaveInstanceState.
     */
    public FeaturesAdapter adapter;

    public LinearLayoutManager layoutManager;

    /**
     * Bound by ButterKnife in onCreateView, so it is null before that call.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    /**
     * Starts hidden and is shown by onSubsetsChanged only while at least one subset is selected; a
     * click on it goes through onViewClicked.
     */
    @BindView(R.id.filter_view)
    public ViewGroup mFilterView;

    /**
     * When true, showFeatures writes the name of the shown parent feature into page title slot 1
     * of MainActivity.
     */
    public boolean updateTitle = true;

    @Override
    public void onDestroyView() {
        ((FeatureListPresenter) presenter).detach();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Timber.d("onOptionsItemSelected...");

        // Only the menu action is handled; returning false for anything else lets other handlers
        // process the item.
        if (item.getItemId() == R.id.action_menu) {
            showBottomMenu();

            return true;
        }

        return false;
    }

    /**
     * Builds a header plus a restart action that is always present, then adds find-best and
     * subsets actions only when their feature flags are on, and shows them in a MenuFragment.
     */
    private void showBottomMenu() {
        Timber.d("showBottomMenu...");

        ArrayList<BaseMenuItem> items = new ArrayList<>();

        String title = getString(R.string.features_available);
        items.add(new TextItem(title));

        MenuActionItem item = new MenuActionItem(R.id.action_restart);
        item.title = getString(R.string.feature_menu_restart);
        item.subtitle = getString(R.string.feature_menu_restart_hint);
        item.iconRes = R.drawable.ic_refresh_black_24dp;
        items.add(item);

        if (FeatureFlags.getFlag(R.bool.enable_best)) {
            item = new MenuActionItem(R.id.action_find_best);
            item.title = getString(R.string.feature_menu_find_best);
            item.subtitle = getString(R.string.feature_menu_find_best_hint);
            item.iconRes = R.drawable.ic_find_best2;
            items.add(item);
        }

        if (FeatureFlags.isSubsetsEnabled()) {
            item = new MenuActionItem(R.id.action_subsets);
            item.title = getString(R.string.feature_menu_subsets);
            item.subtitle = getString(R.string.feature_menu_subsets_hint);
            item.iconRes = R.drawable.ic_filter_list_black_24dp;
            items.add(item);
        }

        Bundle args = new Bundle();
        args.putParcelableArrayList("_menu_items", items);

        MenuFragment dialog = new MenuFragment();
        // The target fragment lets the dialog reach this fragment, which implements
        // MenuItemListener; request code 2001 identifies the bottom menu.
        dialog.setTargetFragment(this, 2001);
        dialog.setArguments(args);
        // This tag is what onItemSelected looks up to dismiss the menu.
        dialog.show(getFragmentManager(), "_bottom_menu");
    }

    @Override
    public void onItemSelected(int item, BaseMenuItem menuItem) {
        Timber.d("onMenuItemSelected: %d", item);

        // Only items of type 1 are acted on, and they are treated as MenuActionItem; other items,
        // such as the header, do nothing here.
        if (menuItem.type == 1) {
            Timber.d("hideBottomMenu...");
            // The menu is dismissed before the action runs, so restart or the subsets screen is
            // not opened under an open sheet.
            Fragment dialog = getFragmentManager().findFragmentByTag("_bottom_menu");
            if (dialog != null) {
                ((AppCompatDialogFragment) dialog).dismiss();
            }

            int itemId = ((MenuActionItem) menuItem).itemId;

            // Restart and find-best are delegated to the host, so this fragment must live in a
            // MainActivity or the cast fails.
            if (itemId == R.id.action_restart) {
                ((MainActivity) getActivity()).doRestart();

            } else if (itemId == R.id.action_find_best) {
                ((MainActivity) getActivity()).doFindBest();

            } else if (itemId == R.id.action_subsets) {
                // Subset type 1 is the same type read in onSubsetsChanged and passed by the filter
                // view click.
                new SubsetsAction(getActivity(), (byte) 1).start();
            }
        }
    }

    @Override
    public void showFeatures(int parentId, List<FeatureEntry> items) {
        Timber.d("onLoadFeatures: %d", parentId);
        // The adapter is updated first so the list changes even when the title update is turned
        // off.
        adapter.updateFeatures(parentId, items);

        if (updateTitle) {
            String title = "";

            // A parentId of -1 stands for the top level and leaves the title empty.
            if (parentId != -1) {
                title = ImageQueries.getFeatureName(parentId);
            }

            MainActivity activity = (MainActivity) getActivity();
            Timber.d("setPageTitle, position: %d, value: %s", 1, title);
            // Slot 1 is this fragment's page; updatePageTitle(1) then refreshes the shown title
            // from that map.
            activity.pageTitles.put(1, title);
            activity.updatePageTitle(1);
        }
    }

    @Override
    public void setSelected(int feature) {
        Timber.d("expandFeature: %d", feature);

        // Converts the feature id into the adapter position that expandGroup needs.
        int groupPos = adapter.indexOf(feature);

        adapter.expandGroup(groupPos);
    }

    @Override
    public void onSaveInstanceState(Bundle args) {
        // Read back under the same key in onActivityCreated; -1 there means nothing is restored.
        args.putInt("_group_id", adapter.selectedFeatureId);

        adapter.saveState(args);
    }

    @Override
    public void onSubsetsChanged() {
        Timber.d("updateFilterText...");

        // The filter view stays gone unless the session has selected subsets and the type-1 set is
        // non-empty.
        boolean visible = getSessionState().hasSelectedSubsets();

        if (visible) {
            // The returned set is cast to HashSet, so its iteration order is not defined and the
            // name shown first is whichever element the set yields first.
            HashSet<Integer> subsets =
                    (HashSet<Integer>) getSessionState().getSelectedSubsets((byte) 1);

            int selected = subsets.size();
            visible = selected > 0;

            if (visible) {
                String intendedUse = ImageQueries.getSubsetName(subsets.iterator().next());

                // Example: with subsets {7, 12, 30} selected, one name is taken and
                // item_list_multiple_filters is formatted with it and 2, the count of others; with
                // one subset the bare name is used.
                if (selected > 1) {
                    intendedUse = getString(R.string.item_list_multiple_filters,
                            intendedUse, selected - 1);
                }

                // The name, or the name-plus-count text, is then wrapped in the item_list_filter
                // string.
                String filterText = getResources().getString(R.string.item_list_filter, intendedUse);

                TextView textView = mFilterView.findViewById(R.id.text_view);
                textView.setText(filterText);
            }
        }

        mFilterView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the image gallery for a state, starting at the image whose filename equals the state's
     * thumbnail path.
     */
    @Override
    public void showImages(int stateId, List<Image> images) {
        Timber.d("onLoadStateImages: %d", stateId);

        int galleryMode = AppUtils.getIntRes(R.integer.state_image_gallery_mode);
        // Stays -1 when the state has no thumbnail path or no image matches it; example: if the
        // thumbnail equals the filename of images[2], selected becomes 2.
        int selected = -1;

        String thumbPath = AppUtils.getThumbnailPath(stateId);

        if (AppUtils.isNotBlank(thumbPath)) {
            for (int i = 0; i < images.size(); i++) {
                String path = images.get(i).getFilename();

                if (thumbPath.equals(path)) {
                    selected = i;
                    break;
                }
            }
        }

        // The list is copied into a new ArrayList before conversion, so the conversion never works
        // on the caller's list.
        AppUtils.startImageGallery(getActivity(),
                AppUtils.toGalleryImages(new ArrayList<>(images)), galleryMode, selected);
    }

    @Override
    public void hideLoading() {
        // Looks up the tag used by showLoading; when no progress dialog is shown, nothing happens.
        Fragment progress = getFragmentManager().findFragmentByTag("_progress_dialog");
        if (progress != null && progress instanceof DialogFragment) {
            ((DialogFragment) progress).dismiss();
        }
    }

    @Override
    public void showSelectedItem(int featureId) {
        Timber.d("refreshFeature: %d", featureId);

        adapter.refreshFeature(featureId);
    }

    @Override
    public void showLoading(String message) {
        // The dialog is not cancelable, so it stays until hideLoading dismisses it.
        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.dialog_please_wait));
        args.putString("_message", message);
        args.putBoolean("_cancelable", false);

        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "_progress_dialog");
    }

    @Override
    public void refreshItem(int stateId) {
        Timber.d("refreshState: %d", stateId);

        // A state row is redrawn by refreshing the feature that owns the state.
        int parentId = AppUtils.getFeatureIdForState(stateId);

        adapter.refreshFeature(parentId);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when back was used to move up a level, so the host handles back
        // otherwise.
        boolean result = false;

        int selectedFeatureId = adapter.selectedFeatureId;
        if (selectedFeatureId != -1) {
            // Example: with feature 42 selected and 42 belonging to group 5, the group is loaded
            // and true is returned.
            int featureId = AppUtils.getFeatureGroupId(selectedFeatureId);
            ((FeatureListPresenter) presenter).loadFeatures(featureId, -1);

            result = true;
        }

        return result;
    }

    @Override
    public void clearFeatures() {
        Timber.d("collapseAll...");

        // Posted to the UI thread so that this method can be called from a background thread.
        getActivity().runOnUiThread(new ClearFeaturesRunnable(this));
    }

    @Override
    public void onViewClicked(View view) {
        Timber.d("onViewClicked...");

        // Dispatches on the id of the clicked view; item type and id come from tags the adapter
        // set on that view.
        if (view.getId() == R.id.check_box) {
            byte itemType = AppUtils.getByteTag(view, R.id.item_type);
            int itemId = AppUtils.getIntTag(view, R.id.item_id);

            if (2 == itemType) {
                // The new checked value is the inverse of the stored selection, not the checkbox
                // state, so the tap always toggles.
                boolean checked = !AppUtils.isStateSelected(itemId);
                onStateSelected(itemId, checked);

            } else if (1 == itemType) {
                // A selected feature is unselected directly, while an unselected one first needs
                // numbers from the input dialog.
                if (AppUtils.isFeatureSelected(itemId)) {
                    ((FeatureListPresenter) presenter).unselectFeature(itemId);
                } else {
                    onFeatureSelected(itemId);
                }
            }

        } else if (view.getId() == R.id.input_row_item ||
                view.getId() == R.id.numeric_input) {

            byte itemType = AppUtils.getByteTag(view, R.id.item_type);
            int itemId = AppUtils.getIntTag(view, R.id.item_id);

            // Input rows only open the dialog for features; other item types are ignored.
            if (1 == itemType) {
                onFeatureSelected(itemId);
            }

        } else if (view.getId() == R.id.image_layout) {
            byte itemType = AppUtils.getByteTag(view, R.id.item_type);
            int itemId = AppUtils.getIntTag(view, R.id.item_id);

            Timber.d("onThumbnailClicked...");

            Intent intent;

            // For a state, a fact sheet wins over images; with neither, the tap does nothing.
            if (2 == itemType) {
                if (AppUtils.isNotBlank(AppUtils.getFactSheetPath(itemId))) {
                    intent = new Intent(getActivity(), StateActivity.class);

                } else if (AppUtils.stateHasImages(itemId)) {
                    // Images are loaded through the presenter rather than the adapter because the
                    // lookup runs off the main thread.
                    FeatureListPresenter featurePresenter = (FeatureListPresenter) presenter;
                    Timber.d("loadStateImages: %d", itemId);
                    CompositeDisposable disposables = featurePresenter.disposables;
                    FeatureIdCallable callable = new FeatureIdCallable(itemId);
                    // The query runs on the IO scheduler and its result reaches
                    // StateImagesConsumer on the main thread; the subscription is added to the
                    // presenter's CompositeDisposable so it is kept alongside the presenter's own
                    // work.
                    disposables.add(Observable.fromCallable(callable)
                            .flatMap(new FeatureStatesFunction(featurePresenter))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new StateImagesConsumer(featurePresenter, itemId),
                                    new StateErrorConsumer(featurePresenter)));
                    // Returning here skips the intent code below, since no activity is started for
                    // this case.
                    return;

                } else {
                    return;
                }

            } else if (1 == itemType) {
                // For a feature, a fact sheet opens FeatureActivity; otherwise a thumbnail opens
                // the gallery, and with neither the tap does nothing.
                FeatureEntry data = adapter.getFeature(itemId);

                if (data.hasFactSheet()) {
                    intent = new Intent(getActivity(), FeatureActivity.class);

                } else if (data.hasThumbnail()) {
                    AppUtils.showImageGallery(getActivity(), itemType, itemId);
                    return;

                } else {
                    return;
                }

            } else {
                // Any item type other than 1 or 2 is logged and ignored.
                Timber.w("unknown itemType: %d", itemType);
                return;
            }

            // Both StateActivity and FeatureActivity receive the clicked id under the same extra
            // key.
            intent.putExtra("_item_id", itemId);

            startActivity(intent);

        } else if (view.getId() == R.id.filter_view) {
            FragmentActivity activity = getActivity();

            // Clicking the filter does nothing while subsets are disabled.
            if (FeatureFlags.isSubsetsEnabled()) {
                Intent intent = new Intent(activity, SubsetsActivity.class);
                // Uses subset type 1, matching the menu action and onSubsetsChanged.
                intent.putExtra("_subset_type", (byte) 1);

                AppUtils.startDelayed(activity, intent);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Timber.d("onActivityCreated...");

        int featureId = -1;

        if (savedInstanceState != null) {
            featureId = savedInstanceState.getInt("_group_id", -1);
            // Restoring adapter state here works because the adapter was created in onCreate.
            adapter.restoreState(savedInstanceState);
        }

        // A saved group whose feature is no longer active falls back to -1, the top level.
        if (featureId != -1 && !AppUtils.getSettings().activeFeatures.get(featureId)) {
            /*
             * Cached item is not active so no feature to restore for that feature
             */
            featureId = -1;
        }

        ((FeatureListPresenter) presenter).loadFeatures(featureId, -1);

        // Sets the filter view's visibility for the current subsets, since onCreateView always
        // starts it hidden.
        onSubsetsChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int result, Intent data) {
        super.onActivityResult(requestCode, result, data);

        Timber.d("onActivityResult, request: %d result: %d", requestCode, result);

        switch (requestCode) {
            case 1003: {
                // Request 1003 comes from the confirm dialog opened in onStateSelected, which
                // stored the state id as a String under "_data", so it is parsed back from text
                // here.
                int stateId = Integer.valueOf(data.getSerializableExtra("_data").
                        toString());

                // A stateId of -1 is only logged and unselects nothing.
                if (stateId != -1) {
                    FeatureListPresenter featurePresenter = (FeatureListPresenter) presenter;

                    // Activity.RESULT_OK unselects the state together with its dependents, while any
                    // other result unselects only the state itself.
                    if (Activity.RESULT_OK == result) {
                        StateDependentsUnselectTask task = new StateDependentsUnselectTask(stateId);
                        task.callback = new FeatureRemoveCallback(featurePresenter, stateId);
                        task.execute();

                    } else {
                        StateUnselectTask task = new StateUnselectTask(stateId);
                        task.callback = new RefreshCallback(featurePresenter, false, stateId);
                        task.execute();
                    }
                } else {
                    Timber.w("invalid stateId: %d", stateId);
                }

                break;
            }
        }
    }

    @Override
    public void refreshAll() {
        Timber.d("refreshAll...");
        Timber.d("refreshAll...");
        // Rebinds every row, unlike showSelectedItem and refreshItem, which refresh one feature.
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the numeric input dialog for the selected feature.
     */
    public void onFeatureSelected(int id) {
        Timber.d("onFeatureSelected, featureId: %d", id);

        Bundle args = new Bundle();
        // The dialog reads the feature id under "feature_id".
        args.putInt("feature_id", id);

        NumericInputDialog inputDialog = new NumericInputDialog();
        inputDialog.setArguments(args);
        // The listener is set directly on the dialog, so the result arrives in onNumericInput
        // without a target fragment.
        inputDialog.listener = this;
        inputDialog.show(getFragmentManager(), "numeric_input");
    }

    /**
     * Three paths: selecting runs StateSelectTask; unselecting a state whose dependents are
     * selected either asks for confirmation or removes the dependents as well; any other unselect
     * removes just the state.
     */
    public void onStateSelected(int stateId, boolean checked) {
        Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, checked);

        if (checked) {
            FeatureListPresenter featurePresenter = (FeatureListPresenter) presenter;
            StateSelectTask task = new StateSelectTask(stateId);
            task.callback = new ShowFeatureCallback(featurePresenter, stateId);
            task.execute();

        } else if (getSessionState().hasSelectedDependents(stateId)) {
            // With this flag off, dependents are unselected at once, the same path as a positive
            // answer in onActivityResult.
            if (FeatureFlags.getFlag(R.bool.confirm_unselect_dependents)) {
                Bundle args = new Bundle();
                args.putString("_title", getString(R.string.title_unselect_state));
                args.putString("_message", getString(R.string.confirm_unselect_deps_message));
                args.putString("_message_2", getString(R.string.confirm_unselect_deps_message_2));

                args.putString("_positive_text", getString(R.string.button_yes));
                args.putString("_negative_text", getString(R.string.button_no));

                args.putBoolean("_cancelable", false);

                // Request code 1003 and the stringified state id in "_data" are what
                // onActivityResult expects when the dialog answers.
                args.putInt("_request_code", 1003);
                args.putSerializable("_data", Integer.toString(stateId));

                ConfirmDialogFragment dialog = new ConfirmDialogFragment();
                dialog.setTargetFragment(this, 1003);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "_confirm_dialog");

            } else {
                FeatureListPresenter featurePresenter = (FeatureListPresenter) presenter;
                // FeatureRemoveCallback handles the result of removing dependents, while the plain
                // unselect path uses RefreshCallback.
                StateDependentsUnselectTask task = new StateDependentsUnselectTask(stateId);
                task.callback = new FeatureRemoveCallback(featurePresenter, stateId);
                task.execute();
            }
        } else {
            FeatureListPresenter featurePresenter = (FeatureListPresenter) presenter;
            StateUnselectTask task = new StateUnselectTask(stateId);
            task.callback = new RefreshCallback(featurePresenter, false, stateId);
            task.execute();
        }
    }

    @Override
    public void onItemClicked(int groupPos, View view) {
        Timber.d("onItemClicked: %d", groupPos);

        // A grouping row opens the feature it stands for, while a history row opens the group that
        // contains the clicked item.
        if (view.getId() == R.id.grouping_row_item) {
            int featureId = AppUtils.getIntTag(view, R.id.item_id);
            ((FeatureListPresenter) presenter).loadFeatures(featureId, -1);

        } else if (view.getId() == R.id.history_row_item) {
            int itemId = AppUtils.getIntTag(view, R.id.item_id);
            int featureId = AppUtils.getFeatureGroupId(itemId);

            ((FeatureListPresenter) presenter).loadFeatures(featureId, -1);

        } else if (view.getId() == R.id.comments_row_item) {
            // Comment rows toggle only when comments are configured as expandable; expansion is
            // stored per data.index and only that row is redrawn.
            if (adapter.limitComments) {
                FeatureItem data = adapter.getItemAt(groupPos);

                boolean expanded = adapter.expandedComments.get(data.index);

                adapter.expandedComments.put(data.index, !expanded);
                adapter.notifyItemChanged(groupPos);
            }

        } else if (view.getId() == R.id.state_row_item) {
            byte itemType = AppUtils.getByteTag(view, R.id.item_type);
            int itemId = AppUtils.getIntTag(view, R.id.item_id);

            // A state row toggles the state like its checkbox does; other item types on this row
            // are ignored.
            if (2 == itemType) {
                boolean isChecked = !AppUtils.isStateSelected(itemId);

                onStateSelected(itemId, isChecked);
            }

        }
    }

    @Override
    public void onExpansionChanged(int groupPos, boolean expanded) {
        // Expansion changes are only logged; nothing else reacts to them here.
        Timber.d("onGroupExpanded, groupPos: %d, isExpanded: %b", groupPos, expanded);
    }

    /**
     * The callback method over numeric feature input, parses the
     * numbers and selects the feature with them.
     */
    @Override
    public void onNumericInput(int featureId, String text) {
        Timber.d("onNumericInput, featureId: %d, input: %s", featureId, text);

        // Blank text means unselect: if the feature is not selected nothing happens, otherwise the
        // presenter unselects it.
        if (AppUtils.isNotBlank(text)) {
            NumericInputHolder holder = null;

            // Parsing is attempted only after validation; a failed validation or a null holder
            // both lead to the error dialog.
            boolean valid = NumericInputParser.isValidInput(text);

            if (valid) {
                holder = NumericInputParser.parseInput(text);
            }

            if (valid && holder != null) {
                Timber.d("holder: %s", holder);

                /*
                 * No need to select the feature if already selected and if
                 * input parameters are the same as before
                 */
                boolean isSelected = getSessionState().selectedFeatures.get(featureId);

                // Example: if feature 10 is selected and the new holder equals its stored input,
                // no task runs; a different holder, or an unselected feature, starts
                // FeatureSelectTask.
                if (!isSelected ||
                        !holder.equals(getSessionState().featureInputs.get(featureId))) {

                    FeatureListPresenter featurePresenter = (FeatureListPresenter) presenter;
                    // The progress dialog is shown through the presenter's view, which is this
                    // fragment while it is attached.
                    featurePresenter.view.showLoading("Selecting feature...");
                    FeatureSelectTask task = new FeatureSelectTask(featureId, holder);
                    task.callback = new FeatureSelectCallback(featurePresenter, featureId);
                    task.execute();
                }

            } else {
                Bundle args = new Bundle();
                // The error texts are looked up by resource name rather than by id.
                args.putString("_message", AppUtils.getStringResource("error_invalid_numeric_input"));
                args.putString("_message_2", AppUtils.getStringResource("error_invalid_numeric_input_2"));

                ErrorDialogFragment errorDialog = new ErrorDialogFragment();
                errorDialog.setArguments(args);

                errorDialog.show(getParentFragmentManager(), "error_dialog");
            }

        } else {
            boolean isSelected = getSessionState().selectedFeatures.get(featureId);
            if (!isSelected) {
                return;
            }

            ((FeatureListPresenter) presenter).unselectFeature(featureId);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter and adapter are made here, before any view exists, so they live as long as
        // the fragment instance.
        presenter = new FeatureListPresenter();

        // The Glide request manager is tied to the host activity; stable ids are turned off for
        // the list.
        adapter = new FeaturesAdapter(getActivity(), Glide.with(getActivity()), 0);
        adapter.setHasStableIds(false);
        adapter.listener = this;
        adapter.callback = this;
        adapter.viewClickListener = this;
        // Controls whether comment rows can be expanded in onItemClicked.
        adapter.limitComments =
                AppUtils.getAppBoolean(R.bool.feature_list_comments_expandable);

        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
    }

    public static MatchingEngine getSessionState() {
        // Every selection check in this class reads this shared engine held by the application
        // instance.
        return MainApplication.getInstance().getPlayerKey();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu item id R.id.action_menu is the one that onOptionsItemSelected responds to.
        inflater.inflate(R.menu.features_available_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_features_available, container, false);

        // Binding must come first because attach and the setup below use the bound views.
        ButterKnife.bind(this, rootView);
        ((FeatureListPresenter) presenter).attach(this);

        // The filter starts hidden; onActivityCreated calls onSubsetsChanged to decide whether to
        // show it, and its close button is always hidden here.
        mFilterView.setVisibility(View.GONE);
        mFilterView.setOnClickListener(this::onViewClicked);
        mFilterView.findViewById(R.id.close_button).setVisibility(View.GONE);

        layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        int padding = AppUtils.getDimensionPixels(R.dimen.padding_normal);

        // The divider uses the same normal padding for both of its insets.
        mRecyclerView.addItemDecoration(new FeatureDividerDecoration(getActivity(),
                padding,
                padding));

        return rootView;
    }
}
