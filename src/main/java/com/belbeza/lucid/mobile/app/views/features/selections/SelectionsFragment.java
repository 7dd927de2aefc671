/*
 * Shows the selected features and their rows in a RecyclerView backed by FeaturesAdapter, and acts
 * as the view of a FeaturePresenter. The presenter is created in onCreate, attached in
 * onCreateView, asked to load in onActivityCreated and detached in onDestroyView. The fragment
 * implements the FeatureView calls, such as addItem, showFeatures and the refresh methods, which
 * update the adapter. Clicks carry an item type and id stored as view tags, 2 for a state and 1
 * for a feature. They start select or unselect tasks whose callbacks hold the presenter, or they
 * open a numeric input dialog, an image gallery or a detail activity. Unselecting a state that has
 * dependents may first pass through a confirm dialog, which answers in onActivityResult.
 */
package com.belbeza.lucid.mobile.app.views.features.selections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.belbeza.lucid.mobile.app.ui.FeatureActivity;
import com.belbeza.lucid.mobile.app.ui.StateActivity;
import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;
import com.belbeza.lucid.mobile.core.model.Image;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.FeatureFlags;
import app.core.MainApplication;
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
import app.ui.mvp.BaseFragment;
import app.feature.list.FeatureDividerDecoration;
import app.feature.list.listener.ExpansionListener;
import app.features.model.FeatureEntry;
import app.feature.mvp.FeatureListContract;
import app.feature.mvp.FeaturePresenter;
import app.feature.mvp.FeatureRefresher;
import app.feature.mvp.FeatureView;
import app.feature.mvp.FeatureLoadAction;
import app.feature.mvp.StateFeatureIdLoader;
import app.feature.mvp.StateImagesConsumer;
import app.feature.mvp.StateErrorConsumer;
import app.feature.mvp.StateIdsMapper;
import app.feature.mvp.StateRefreshAction;
import app.feature.mvp.RefreshAction;
import app.util.AppUtils;
import app.matching.MatchingEngine;
import app.history.NumericInputParser;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment listing the selected features and states.
 */
public class SelectionsFragment extends BaseFragment implements FeatureView, BackConsumer,
    ItemClickListener, ExpansionListener, NumericInputListener, ViewClickListener {

  /**
   * Used by every update method; onCreate points its three listener fields at this fragment, so
   * row and view clicks come back here.
   */
  public FeaturesAdapter adapter;

  @BindView(R.id.recycler_view)
  public RecyclerView mRecyclerView;

  /**
   * Declared as the contract but only ever assigned a FeaturePresenter in onCreate, which is why
   * each use casts it back.
   */
  public FeatureListContract presenter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    presenter = new FeaturePresenter();

    // Glide request manager for the fragment's context, handed to the adapter for image loading.
    RequestManager imageLoader = Glide.with(getContext());

    adapter = new FeaturesAdapter(getContext(), imageLoader, 1);
    adapter.setHasStableIds(false);
    adapter.viewClickListener = this;
    adapter.listener = this;
    adapter.callback = this;
    // Without this the framework would not call onCreateOptionsMenu.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_features_selected, container, false);
    // Must run before mRecyclerView is used below; it fills the field through
    // SelectionsFragment_ViewBinding.
    ButterKnife.bind(this, view);

    ((FeaturePresenter) presenter).attach(this);

    mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    mRecyclerView.setAdapter(adapter);

    // Both divider insets use the normal padding dimension, converted to pixels.
    mRecyclerView.addItemDecoration(
        new FeatureDividerDecoration(getContext(), AppUtils.getDimensionPixels(R.dimen.padding_normal),
            AppUtils.getDimensionPixels(R.dimen.padding_normal)));

    return view;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.features_chosen_menu, menu);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Only a recreated fragment has a bundle; the adapter restores what onSaveInstanceState stored
    // before the features are loaded.
    if (null != savedInstanceState) {
      adapter.restoreState(savedInstanceState);
    }

    FeaturePresenter presenter = (FeaturePresenter) this.presenter;
    // onCreateView runs before this, so the presenter is already attached and its results can
    // reach this fragment.
    presenter.loadFeatures(false);
  }

  @Override
  public void onDestroyView() {
    ((FeaturePresenter) presenter).detach();
    super.onDestroyView();
  }

  @Override
  public boolean onBackPressed() {

    // Always false; this fragment takes no action on back.
    return false;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    Timber.d("onActivityResult, request: %d result: %d", requestCode, resultCode);

    // 1003 is the request code onStateSelected gives the confirm dialog, so this branch handles
    // the answer about unselecting a state that has dependents.
    if (1003 == requestCode) {

      // The state id travels as a string in the serializable "_data" extra; for state 42,
      // onStateSelected stores "42" and this line parses it back to 42.
      String strData = data.getSerializableExtra("_data").toString();
      int stateId = Integer.valueOf(strData);

      if (stateId == -1) {
        Timber.w("invalid stateId: %d", stateId);
        return;
      }

      FeaturePresenter presenter = (FeaturePresenter) this.presenter;

      // A positive answer unselects the state together with its dependents and reloads through
      // FeatureLoadAction. Any other result unselects only the state and refreshes through
      // RefreshAction. These are the same task and callback pairs onStateSelected uses without the
      // dialog, so keep them in step.
      if (Activity.RESULT_OK == resultCode) {
        StateDependentsUnselectTask task = new StateDependentsUnselectTask(stateId);
        task.callback = new FeatureLoadAction(presenter, stateId);
        task.execute();
      }
      else {
        StateUnselectTask task = new StateUnselectTask(stateId);
        task.callback = new RefreshAction(presenter, false, stateId);
        task.execute();
      }
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedState) {
    // Writes the adapter's state into the bundle that onActivityCreated later hands to
    // restoreState.
    adapter.saveState(savedState);
  }

  /**
   * Returns the application's matching engine, which is read here for dependents, selected
   * features and their stored inputs.
   */
  public static MatchingEngine getMatchingEngine() {
    return MainApplication.getInstance().getPlayerKey();
  }

  /**
   * Inserts or replaces a single feature with row-level notifications, because one feature can
   * span several adapter rows, starting at the flat offset that getFlatOffset gives for its index.
   */
  @Override
  public void addItem(FeatureEntry item) {
    Timber.d("onLoadFeature...");

    if (adapter.size() == 0) {
      List<FeatureEntry> items = new ArrayList<>();
      items.add(item);

      // With nothing shown yet, the single item becomes the whole list through updateFeatures
      // instead of item notifications.
      adapter.updateFeatures(-1, items);
    }
    else if (adapter.indexOf(item.featureId) != -1) {
      // Replace the feature in place and notify the rows that changed, were added or were removed
      FeaturesAdapter featuresAdapter = adapter;
      int index = featuresAdapter.indexOf(item.featureId);
      int oldCount = featuresAdapter.getRowCount(index);
      // oldCount is read before this set and newCount after it, so the two counts compare the rows
      // of the old and the new entry at the same index.
      featuresAdapter.features.set(index, item);
      int position = featuresAdapter.getFlatOffset(index);
      featuresAdapter.notifyItemChanged(position);
      int newCount = featuresAdapter.getRowCount(index);
      // Example at flat position 10: growing from 3 to 5 rows changes rows 11-12 (unchanged = 5 -
      // 2 - 1 = 2) and inserts 2 rows at 13. Shrinking from 5 to 3 changes rows 11-12 and removes
      // 2 rows at 13. Equal counts take the else branch with 0 rows removed.
      if (newCount > oldCount) {
        int added = newCount - oldCount;
        int unchanged = newCount - added - 1;
        featuresAdapter.notifyItemRangeChanged(position + 1, unchanged);
        featuresAdapter.notifyItemRangeInserted(position + unchanged + 1, added);
      }
      else {
        int removed = oldCount - newCount;
        int unchanged = oldCount - removed - 1;
        featuresAdapter.notifyItemRangeChanged(position + 1, unchanged);
        featuresAdapter.notifyItemRangeRemoved(position + unchanged + 1, removed);
      }
    }
    else {
      FeaturesAdapter featuresAdapter = adapter;
      // A new feature goes to the end of the list, and the empty flag is recomputed after the add.
      featuresAdapter.features.add(item);
      featuresAdapter.empty = featuresAdapter.size() == 0;
      int index = featuresAdapter.indexOf(item.featureId);
      int position = featuresAdapter.getFlatOffset(index);
      // The first row is inserted on its own, then any further rows; for a feature of 4 rows at
      // position 20, row 20 is inserted and then rows 21-23.
      featuresAdapter.notifyItemRangeInserted(position, 1);
      int rowCount = featuresAdapter.getRowCount(index);
      if (rowCount > 1) {
        featuresAdapter.notifyItemRangeInserted(position + 1, rowCount - 1);
      }
    }
  }

  @Override
  public void showFeatures(List<FeatureEntry> features) {
    Timber.d("onLoadFeatures...");

    // Replaces the whole list with the loaded features.
    adapter.updateFeatures(-1, features);
  }

  @Override
  public void refreshItem(int stateId) {
    Timber.d("refreshState: %d", stateId);

    // A state is refreshed through the feature that owns it, so the refresh is done by feature id.
    int featureId = AppUtils.getFeatureIdForState(stateId);
    adapter.refreshFeature(featureId);
  }

  @Override
  public void refreshAll() {
    Timber.d("refreshAll...");
    Timber.d("refreshAll...");
    // Redraws every row without any structural change.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showImages(int id, List<Image> images) {

    Timber.d("onLoadStateImages: %d", id);

    // Stays -1 when the state has no thumbnail path or when none of the images matches it.
    int position = -1;

    int mode = AppUtils.getIntRes(R.integer.state_image_gallery_mode);

    String thumbnailPath = AppUtils.getThumbnailPath(id);

    if (AppUtils.isNotBlank(thumbnailPath)) {
      // Picks the first image whose filename equals the thumbnail path; with images a.jpg and
      // b.jpg and thumbnail b.jpg, position becomes 1.
      for (int index = 0; index < images.size(); index++ ) {
        if (thumbnailPath.equals(images.get(index).getFilename())) {
          position = index;
          break;
        }
      }
    }

    // The list is copied into a new ArrayList before conversion, and the gallery opens in the mode
    // read from resources at the found position.
    AppUtils.startImageGallery(getContext(), AppUtils.toGalleryImages(new ArrayList<Image>(images)), mode, position);
  }

  @Override
  public void showSelectedItem(int featureId) {

    Timber.d("refreshFeature: %d", featureId);

    // Only refreshes the feature; unlike setSelected, it does not scroll.
    adapter.refreshFeature(featureId);
  }

  @Override
  public void setSelected(int featureId) {

    Timber.d("scrollToFeature: %d", featureId);

    int position = adapter.indexOf(featureId);

    Timber.d("scrollToPosition: %d", position);

    // The cast relies on the LinearLayoutManager set in onCreateView.
    LinearLayoutManager layoutManager =
        (LinearLayoutManager) mRecyclerView.getLayoutManager();

    if (null != layoutManager) {
      Timber.v("scrollToPositionWithOffset: %d", position);

      // A feature that is not in the adapter (-1) scrolls to the top instead. The feature's index
      // is turned into its row, past the state and input rows above it.
      layoutManager.scrollToPositionWithOffset(position == -1 ? 0 : adapter.getFlatOffset(position), 0);
    }
  }

  /**
   * Show a message in a progress dialog
   *
   * @param message The message to show
   */
  @Override
  public void showLoading(String message) {
    Bundle args = new Bundle();
    // The dialog is not cancelable, and it is tagged "_progress_dialog" so that hideLoading can
    // find the same dialog.
    args.putString("_title", getString(R.string.dialog_please_wait));
    args.putString("_message", message);
    args.putBoolean("_cancelable", false);

    ProgressDialogFragment fragment = new ProgressDialogFragment();
    fragment.setArguments(args);
    fragment.show(getFragmentManager(), "_progress_dialog");
  }

  /**
   * Hide a progress dialog
   */
  @Override
  public void hideLoading() {
    // Looks up the tag that showLoading used; when no such dialog is present, nothing happens.
    Fragment dialog = getFragmentManager().findFragmentByTag("_progress_dialog");
    if (null != dialog && dialog instanceof DialogFragment) {
      ((DialogFragment) dialog).dismiss();
    }
  }

  @Override
  public void onItemClicked(int position, View view) {
    Timber.d("onItemClicked: %d", position);

    // Only state rows react, and the adapter position is only logged; the item's type and id come
    // from the row's view tags.
    if (view.getId() == R.id.state_row_item) {

      byte type = AppUtils.getTagByte(view, R.id.item_type);
      int id = AppUtils.getTagInt(view, R.id.item_id);

      if (2 == type) {
        // Toggles the state: the new selection is the opposite of its current one.
        onStateSelected(id, !AppUtils.isStateSelected(id));
      }
    }
  }

  @Override
  public void onViewClicked(View v) {

    Timber.d("onViewClicked...");

    // Check box: a state toggles, while a feature that is selected is unselected and one that is
    // not selected opens the numeric input dialog instead of being selected directly.
    if (v.getId() == R.id.check_box) {

      int id;
      byte type = AppUtils.getTagByte(v, R.id.item_type);

      id = AppUtils.getTagInt(v, R.id.item_id);

      if (2 == type) {
        onStateSelected(id, !AppUtils.isStateSelected(id));
      }
      else if (1 == type) {

        if (AppUtils.isFeatureSelected(id)) {

          FeaturePresenter presenter = (FeaturePresenter) this.presenter;
          presenter.unselectFeature(id);
        }
        else {
          onFeatureSelected(id);
        }
      }
    }
    else if (v.getId() == R.id.input_row_item || v.getId() == R.id.numeric_input) {
      int id;
      byte type = AppUtils.getTagByte(v, R.id.item_type);

      id = AppUtils.getTagInt(v, R.id.item_id);

      // Tapping a feature's input row opens the input dialog even when the feature is already
      // selected, and onNumericInput then reselects it if the value differs.
      if (1 == type) {
        onFeatureSelected(id);
      }
    }
    else if (v.getId() == R.id.image_layout) {
      int id;
      byte type = AppUtils.getTagByte(v, R.id.item_type);
      id = AppUtils.getTagInt(v, R.id.item_id);

      Timber.d("onThumbnailClicked...");

      if (2 == type) {

        String factSheetPath = AppUtils.getFactSheetPath(id);

        // A blank fact sheet path leads to the image gallery, loaded only when the state has
        // images; a non-blank path opens StateActivity instead.
        if (!AppUtils.isNotBlank(factSheetPath)) {
          if (AppUtils.stateHasImages(id)) {

            FeaturePresenter presenter = (FeaturePresenter) this.presenter;
            Timber.d("loadStateImages: %d", id);
            // Runs StateFeatureIdLoader and StateIdsMapper on the io scheduler and delivers to
            // StateImagesConsumer on the main thread, with errors going to StateErrorConsumer. The
            // subscription is added to the presenter's disposables.
            presenter.disposables.add(Observable.fromCallable(new StateFeatureIdLoader(id))
                .flatMap(new StateIdsMapper(presenter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new StateImagesConsumer(presenter, id), new StateErrorConsumer(presenter)));
          }
        }
        else {
          Intent intent = new Intent(getContext(), StateActivity.class);
          intent.putExtra("_item_id", id);

          startActivity(intent);
        }
      }
      else if (1 == type) {
        // The feature is looked up by its tagged id. A fact sheet opens FeatureActivity; otherwise
        // the gallery opens only if the feature has images.
        final FeatureEntry item = adapter.getFeature(id);

        if (!item.hasFactSheet()) {
          if (item.hasImages()) {
            AppUtils.showImageGallery(getContext(), type, id);
          }
        }
        else {
          Intent intent = new Intent(getContext(), FeatureActivity.class);
          intent.putExtra("_item_id", id);

          startActivity(intent);
        }
      }
      else {
        Timber.w("unknown itemType: %d", type);
      }
    }
  }

  @Override
  public void onExpansionChanged(int position, boolean expanded) {

    // Expansion changes are only logged.
    Timber.d("onGroupExpanded, groupPos: %d, isExpanded: %b", position, expanded);
  }

  public void onStateSelected(int stateId, boolean isSelected) {
    // isSelected is the wanted new state, not the current one, and selecting always goes straight
    // to StateSelectTask with StateRefreshAction.
    Timber.d("onStateSelected, stateId: %d, selected: %b", stateId, isSelected);

    FeaturePresenter presenter = (FeaturePresenter) this.presenter;

    if (isSelected) {
      StateSelectTask task = new StateSelectTask(stateId);
      task.callback = new StateRefreshAction(presenter, stateId);
      task.execute();
    }
    else if (getMatchingEngine().hasDependents(stateId)) {

      // When the flag asks for confirmation, the dialog targets this fragment with request code
      // 1003 and carries the state id as a string, and onActivityResult reads both back. Otherwise
      // the dependents are unselected at once.
      if (FeatureFlags.getFlag(R.bool.confirm_unselect_dependents)) {

        Bundle args = new Bundle();
        args.putString("_title", getString(R.string.title_unselect_state));
        args.putString("_message", getString(R.string.confirm_unselect_deps_message));
        args.putString("_message_2", getString(R.string.confirm_unselect_deps_message_2));
        args.putString("_positive_text", getString(R.string.button_yes));
        args.putString("_negative_text", getString(R.string.button_no));
        args.putBoolean("_cancelable", false);
        args.putInt("_request_code", 1003);
        args.putSerializable("_data", Integer.toString(stateId));

        ConfirmDialogFragment dialog = new ConfirmDialogFragment();
        dialog.setTargetFragment(this, 1003);
        dialog.setArguments(args);
        dialog.show(getFragmentManager(), "_confirm_dialog");
      }
      else {
        StateDependentsUnselectTask task = new StateDependentsUnselectTask(stateId);
        task.callback = new FeatureLoadAction(presenter, stateId);
        task.execute();
      }
    }
    else {
      // A state without dependents is unselected alone and refreshed through RefreshAction.
      StateUnselectTask task = new StateUnselectTask(stateId);
      task.callback = new RefreshAction(presenter, false, stateId);
      task.execute();
    }
  }

  public void onFeatureSelected(int featureId) {
    Timber.d("onFeatureSelected, featureId: %d", featureId);

    Bundle arguments = new Bundle();
    arguments.putInt("feature_id", featureId);

    NumericInputDialog dialog = new NumericInputDialog();
    dialog.setArguments(arguments);
    // The entered text comes back through onNumericInput.
    dialog.listener = this;
    dialog.show(getFragmentManager(), "numeric_input");
  }

  @Override
  public void onNumericInput(int featureId, String inputString) {

    // There are three outcomes. A blank string unselects the feature if it is selected and
    // otherwise does nothing. A valid string selects the feature with the parsed value. An invalid
    // string shows an error dialog.
    if (AppUtils.isNonBlank(inputString)) {
      if (NumericInputParser.isValidInput(inputString)) {

        NumericInputHolder input = NumericInputParser.parseInput(inputString);

        // Skips the task when the feature is already selected with an input equal to the parsed
        // one. Re-entering the same value for a selected feature does nothing, while a new value,
        // or any value for an unselected feature, runs FeatureSelectTask.
        if (!getMatchingEngine().selectedFeatures.get(featureId)
            || !input.equals(getMatchingEngine().featureInputs.get(featureId))) {

          FeaturePresenter presenter = (FeaturePresenter) this.presenter;
          // The loading dialog is raised through the presenter's view before the task starts.
          presenter.view.showLoading("Selecting feature...");
          FeatureSelectTask task = new FeatureSelectTask(featureId, input);
          task.callback = new FeatureRefresher(presenter, featureId);
          task.execute();
        }
      }
      else {
        Bundle args = new Bundle();
        // Both error texts are looked up by resource name, and the dialog is shown on the parent
        // fragment manager.
        args.putString("_message", AppUtils.getStringResource("error_invalid_numeric_input"));
        args.putString("_message_2", AppUtils.getStringResource("error_invalid_numeric_input_2"));

        ErrorDialogFragment dialog = new ErrorDialogFragment();
        dialog.setArguments(args);
        dialog.show(getParentFragmentManager(), "error_dialog");
      }
    }
    else if (getMatchingEngine().selectedFeatures.get(featureId)) {

      FeaturePresenter presenter = (FeaturePresenter) this.presenter;
      presenter.unselectFeature(featureId);
    }
  }
}
