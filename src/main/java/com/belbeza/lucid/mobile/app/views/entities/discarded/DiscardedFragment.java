/*
 * Shows the discarded entities in a RecyclerView and routes taps on them. The fragment creates an
 * EntityListPresenter, which is both the adapter's data source and the holder of the loaded
 * entities, and attaches it to itself while its view exists. Once the activity is created it
 * starts a background load whose results and errors go to consumers built on that presenter;
 * showEntities, when called, retitles the screen with the count and refreshes the adapter. Row
 * taps, image taps and bottom-menu actions lead to openEntityView, the why-discarded sheet or an
 * image gallery.
 */
package com.belbeza.lucid.mobile.app.views.entities.discarded;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.FeatureFlags;
import app.ui.mvp.BaseFragment;
import app.ui.mvp.BasePresenter;
import app.ui.base.entities.EntityDividerDecoration;
import app.ui.base.entities.list.CollectEntityIds;
import app.ui.base.entities.list.EntitiesLoadedConsumer;
import app.ui.base.entities.list.EntityListContract;
import app.ui.base.entities.list.EntityListPresenter;
import app.ui.base.entities.list.EntityListView;
import app.ui.base.entities.list.EntityToItemMapper;
import app.ui.base.entities.list.ListErrorConsumer;
import app.ui.base.entities.list.LoadEntitiesFunction;
import app.ui.base.entities.model.EntityItem;
import app.menu.click.MenuItemListener;
import app.menu.model.MenuActionItem;
import app.menu.model.BaseMenuItem;
import app.ui.listeners.ItemClickListener;
import app.ui.listeners.ViewClickListener;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.entities.adapter.EntitiesListAdapter;
import com.belbeza.lucid.mobile.app.views.why_discarded.WhyDiscardedFragment;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import timber.log.Timber;
import com.bumptech.glide.Glide;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;


public class DiscardedFragment extends BaseFragment implements EntityListView,
    ItemClickListener, MenuItemListener, ViewClickListener {

  @BindView(R.id.recycler_view) public RecyclerView mRecyclerView;

  public EntitiesListAdapter    adapter;
  /**
   * Declared as the contract but cast to BasePresenter and EntityListPresenter elsewhere, so it
   * must stay an EntityListPresenter.
   */
  public EntityListContract    presenter;

  /**
   * Detaches the presenter that onCreateView attached.
   */
  @Override
  public void onDestroyView() {
    ((BasePresenter) presenter).detach();
    super.onDestroyView();
  }

  @Override public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    // Created in onCreate rather than with the view, so the presenter and its loaded entities
    // survive view re-creation while the fragment lives.
    presenter = new EntityListPresenter();
    adapter = new EntitiesListAdapter(getActivity(), Glide.with(getActivity()), 1);
    // The adapter reads its rows from the presenter, and this fragment is registered as both
    // listeners the adapter calls back.
    adapter.dataSource = presenter;
    adapter.selectionListener = this;
    adapter.callback = this;
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
    View view = inflater.inflate(R.layout.fragment_entities_discarded, container, false);
    // Binding and attaching happen for each new view, matched by the detach in onDestroyView.
    ButterKnife.bind(this, view);
    ((BasePresenter) presenter).attach(this);

    int padding = AppUtils.getDimensionPixels(R.dimen.padding_normal);
    // The indent handed to the divider decoration is padding_normal only when the boolean resource
    // enables it, otherwise 0.
    int indent = AppUtils.getAppBoolean(R.bool.entity_list_indent_children)
        ? AppUtils.getDimensionPixels(R.dimen.padding_normal) : 0;
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    mRecyclerView.addItemDecoration(new EntityDividerDecoration(getActivity(), padding, indent, padding));
    mRecyclerView.setAdapter(adapter);

    return view;
  }

  @Override public void onItemSelected(int position, BaseMenuItem item) {
    Timber.d("onMenuItemSelected: %d", position);
    // Only items of type 1 are handled and they are treated as MenuActionItem; the open bottom
    // menu, if any, is dismissed before the action runs.
    if (item.type == 1) {
      Timber.d("hideBottomMenu...");
      Fragment frag = getParentFragmentManager().findFragmentByTag("_bottom_menu");
      if (frag != null) {
        ((AppCompatDialogFragment) frag).dismiss();
      }
      MenuActionItem actionItem = (MenuActionItem) item;
      // The menu item's itemId is the entity id, passed to the why-discarded sheet as "_item_id".
      if (actionItem.actionId == R.id.action_why_discarded) {
        int entityId = actionItem.itemId;
        Timber.d("openWhyDiscarded: %d", entityId);
        Bundle args = new Bundle();
        args.putInt("_item_id", entityId);
        WhyDiscardedFragment frag2 = new WhyDiscardedFragment();
        frag2.setArguments(args);
        frag2.show(getParentFragmentManager(), "_bottom_sheet");
      } else if (actionItem.actionId == R.id.action_open) {
        openEntityView(actionItem.itemId);
      }
    }
  }

  @Override public void showEntities(List<EntityItem> items) {
    Timber.d("onLoadEntities...");
    // Only the size of items is used, since the adapter refreshes from the presenter; for 12 items
    // the title is title_discarded_count formatted with 12.
    String title = getString(R.string.title_discarded_count, items.size());
    try {

      getActivity().setTitle(title);
    }
    finally {
      // In finally so the list still refreshes if setting the title throws, for example when the
      // fragment is no longer attached to an activity.
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onViewClicked(View view) {
    Timber.d("onViewClicked...");
    int viewId = view.getId();
    // Only taps on an item's image are handled; its type and id come from tags set on that view.
    if (viewId == R.id.image_layout) {
      byte itemType = AppUtils.getTagByte(view, R.id.item_type);
      int itemId = AppUtils.getTagInt(view, R.id.item_id);
      // With the flag on, an image of an entity that has a fact sheet opens its page instead of
      // the gallery.
      if (FeatureFlags.getFlag(R.bool.thumbnails_open_factsheets) && AppUtils.hasFactSheet(itemType, itemId)) {
        openEntityView(itemId);
      } else {
        AppUtils.showImageGallery(getActivity(), itemType, itemId);
      }
    }
  }

  @Override public void onActivityCreated(Bundle icicle) {
    super.onActivityCreated(icicle);
    EntityListPresenter listPresenter = (EntityListPresenter) presenter;
    // The chain runs on the io scheduler and delivers on the main thread; toList waits until every
    // entity is mapped and emits a single list.
    Timber.d("loadEntities...");
    // The load is added to the presenter's disposables. Ids are collected before items are mapped.
    // Results go to EntitiesLoadedConsumer and failures to ListErrorConsumer.
    // load the entities and hand the result or the error to the presenter
    listPresenter.disposables.add(Observable.fromCallable(CollectEntityIds.INSTANCE)
        .map(new LoadEntitiesFunction(listPresenter)).flatMap(Observable::fromIterable)
        .flatMap(new EntityToItemMapper(listPresenter)).toList()
        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new EntitiesLoadedConsumer(listPresenter), new ListErrorConsumer(listPresenter)));
  }

  public final void openEntityView(int itemId) {
    Timber.d("openEntityView: %d", itemId);
    EntityListPresenter listPresenter = (EntityListPresenter) presenter;
    EntityItem entity = null;
    // Takes the first loaded entity with this id; if nothing is loaded yet or none matches, only a
    // warning is logged.
    if (listPresenter.entities != null) {
      for (int i = 0; i < listPresenter.entities.size(); i++) {
        EntityItem candidate = listPresenter.entities.get(i);
        if (candidate.id == itemId) {
          entity = candidate;
          break;
        }
      }
    }
    if (entity == null) {
      Timber.w("null entity for itemId: %d", itemId);
      return;
    }
    // Without a fact sheet the entity's name is opened on Wikispecies with spaces encoded, so
    // "Oryza sativa" becomes .../wiki/Oryza%20sativa; nothing opens when no app can handle the
    // link.
    if (!entity.hasFactSheet()) {
      String encodedName = "https://species.wikimedia.org/wiki/".concat(entity.name)
          .replaceAll(" ", "%20");
      Timber.d("no factsheet, opening url: %s", encodedName);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(encodedName));
      if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
        startActivity(intent);
      }

      return;
    }

    if (FeatureFlags.isEntityPager()) {
      // The pager gets, in list order, the ids of the type 0 items that have a fact sheet, plus
      // the tapped id to start from.
      int size = listPresenter.size();
      ArrayList<Integer> itemIds = new ArrayList<>();
      // collect the ids of the entities with a fact sheet for paging
      for (int i = 0; i < size; i++) {
        EntityItem item = (EntityItem) listPresenter.getItem(i);
        if (item.type == 0 && item.hasFactSheet())
          itemIds.add(item.id);
      }
      Intent intent = new Intent(getActivity(), EntityPagerActivity.class);
      intent.putExtra("_item_id", itemId);
      intent.putIntegerArrayListExtra("_item_ids", itemIds);
      // Started from the activity rather than the fragment, so the 3001 result reaches
      // DiscardedActivity.onActivityResult.
      getActivity().startActivityForResult(intent, 3001);
    } else {
      Intent intent = new Intent(getActivity(), EntityActivity.class);
      intent.putExtra("_item_id", itemId);
      getActivity().startActivityForResult(intent, 3001);
    }
  }

  @Override public void onItemClicked(int position, View view) {
    Timber.d("onItemClicked: %d", position);
    int viewId = view.getId();
    if (viewId == R.id.entity_row_item) {
      // Only the row view itself opens the entity, using the id tagged on it.
      openEntityView(AppUtils.getTagInt(view, R.id.item_id));
    }
  }
}
