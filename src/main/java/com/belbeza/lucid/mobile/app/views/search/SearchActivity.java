/*
 * Runs a search screen: a search view, a result list shown 50 items at a time, and a bottom
 * options menu, with queries sent to a presenter whose results come back through showResults.
 * Three options (match all words, search remaining items, sort by result count) start from
 * SearchSettings, are carried across recreation in the saved state, and can be flipped in the
 * menu; flipping one re-runs the last query. lastQuery is the shared state: it is set by a view
 * intent or by arriving results, saved and restored, submitted again in onResume, and passed
 * lowercased to the entity viewer for highlighting. Tapping a result opens either a pager over all
 * result ids or a single entity viewer, depending on a feature flag.
 */
package com.belbeza.lucid.mobile.app.views.search;

import timber.log.Timber;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.app.ui.EntityActivity;
import com.belbeza.lucid.mobile.app.ui.EntityPagerActivity;
import com.belbeza.lucid.mobile.app.views.menu.MenuFragment;
import com.belbeza.lucid.mobile.app.views.search.adapter.SearchResultsAdapter;
import com.belbeza.mobile.ricedoctor_oriya.R;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.bumptech.glide.Glide;
import app.core.FeatureFlags;
import app.core.MainApplication;
import app.ui.listeners.ViewClickListener;
import app.ui.mvp.BaseActivity;
import app.ui.mvp.BasePresenter;
import app.menu.click.MenuItemListener;
import app.menu.model.BaseMenuItem;
import app.menu.model.TextItem;
import app.menu.model.ToggleItem;
import app.search.SearchContract;
import app.search.SearchPresenter;
import app.search.SearchQueryListener;
import app.search.SearchScreen;
import app.search.SearchSettings;
import app.search.model.SearchOptions;
import app.search.model.SearchResults;
import app.search.model.SearchTerm;
import app.util.AppUtils;
import com.belbeza.lucid.mobile.app.ui.decor.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements SearchScreen, MenuItemListener, ViewClickListener
{
    public static final int DEFAULT_INDEX = 0;

    @BindView(R.id.search_view)
    public SearchView mSearchView;

    @BindView(R.id.back_button)
    public ImageButton mBackButton;

    @BindView(R.id.options_button)
    public ImageButton mOptionsButton;

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    public SearchContract presenter;
    public SearchResultsAdapter adapter;

    /**
     * Most recent query; null until a view intent, restored state or a results callback sets it.
     */
    public String lastQuery;


    /**
     * Option defaults read from SearchSettings when the activity is constructed; onCreate may
     * replace them with saved values.
     */
    public boolean matchAllWords = SearchSettings.getInstance().isOptionEnabled(R.bool.search_match_all_words);
    public boolean searchRemainingItems = SearchSettings.getInstance().isOptionEnabled(R.bool.search_search_remaining_items);
    public boolean sortResultCount = SearchSettings.getInstance().isOptionEnabled(R.bool.search_sort_result_count);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        // Must come after setContentView, since binding looks up the layout's views in the decor
        // view; every view field used below would be null otherwise.
        ButterKnife.bind(this, getWindow().getDecorView());

        SearchPresenter searchPresenter = new SearchPresenter();
        presenter = searchPresenter;
        // Attaching here pairs with detach in onDestroy; the field is typed as the contract, so
        // later calls cast it back to SearchPresenter or BasePresenter.
        searchPresenter.attach(this);

        adapter = new SearchResultsAdapter(this, Glide.with(this));
        // The adapter gets this activity as its click listener; onViewClicked handles the
        // result_item and show_more ids.
        adapter.clickListener = this;

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerDecoration(this,
                AppUtils.getDimensionPixels(R.dimen.padding_normal),
                AppUtils.getDimensionPixels(R.dimen.padding_normal)));
        mRecyclerView.setAdapter(adapter);

        // setup state...
        if (savedInstanceState != null) {
            // Saved values take priority over the settings defaults; each default is passed again
            // in case a key is missing from the bundle.
            lastQuery = savedInstanceState.getString("_last_query");

            matchAllWords = savedInstanceState.getBoolean("_match_all_words",
                    SearchSettings.getInstance().isOptionEnabled(R.bool.search_match_all_words));
            searchRemainingItems = savedInstanceState.getBoolean("_search_remaining_items",
                    SearchSettings.getInstance().isOptionEnabled(R.bool.search_search_remaining_items));
            sortResultCount = savedInstanceState.getBoolean("_sort_result_count",
                    SearchSettings.getInstance().isOptionEnabled(R.bool.search_sort_result_count));
        }

        Timber.d("setupSearchView...");
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setQueryHint(getString(R.string.hint_search));
        mSearchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        // ORs the new flags onto the current IME options so earlier settings are kept; the
        // no-fullscreen and no-extract flags stop the keyboard from taking over the screen in
        // landscape.
        mSearchView.setImeOptions(mSearchView.getImeOptions() |        // current options
                EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        mSearchView.setOnQueryTextListener(new SearchQueryListener(this));

        // Looks up the AppCompat SearchView's internal text field to recolor it; the null check
        // covers a layout where that id is not found.
        EditText mSearchText = mSearchView.findViewById(androidx.appcompat.R.id.search_src_text);
        if (mSearchText != null) {
            mSearchText.setTextColor(getResources().getColor(R.color.textColorPrimary));
            mSearchText.setHintTextColor(getResources().getColor(R.color.textColorSecondary));
        }

        mBackButton.setOnClickListener(this::onViewClicked);
        mOptionsButton.setOnClickListener(this::onViewClicked);

        // Runs after state is restored, so a view intent's query replaces a restored lastQuery.
        handleIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        Timber.d("onNewIntent: %s", intent);
        handleIntent(intent);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("onResume...");

        if (AppUtils.isNotBlank(lastQuery))
        {
            // Passing true also submits the query, so the search runs again when the screen
            // returns; a null or blank lastQuery is skipped.
            mSearchView.setQuery(lastQuery, true);
        }
    }

    @Override
    public void onDestroy()
    {
        ((BasePresenter)presenter).detach();
        // The presenter is detached before super so it drops its reference to this activity while
        // the activity is torn down.
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in onCreate, or the restore falls back to the
        // settings defaults.
        outState.putString("_last_query", lastQuery);
        outState.putBoolean("_match_all_words", matchAllWords);
        outState.putBoolean("_search_remaining_items", searchRemainingItems);
        outState.putBoolean("_sort_result_count", sortResultCount);
    }

    @Override
    public void setLoading(boolean loading)
    {
        // Only logged; no loading indicator is shown.
        Timber.d("showLoading: %b", loading);
    }

    @Override
    public void showMessage(String message)
    {
        // Only logged; the message is not displayed to the user.
        Timber.d("showMessage: %s", message);
    }

    @Override
    public void showResults(SearchResults results)
    {
        Timber.d("onSearchResults: %s", results);

        // lastQuery follows the query the results belong to, so later reloads and highlighting use
        // it.
        lastQuery = results.query;

        adapter.searchQuery = results.query;
        adapter.skippedWords = results.skippedWords;
        adapter.results.clear();
        adapter.results.addAll(results.items);
        // show the first page of results
        adapter.visibleCount = Math.min(adapter.size(), 50);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewClicked(View view)
    {
        Timber.d("onViewClicked...");

        if (view.getId() == R.id.result_item)
        {
            // hideKeyboard needs a view; when nothing has focus a temporary view is created to
            // supply one.
            View focusView = getCurrentFocus();
            if (focusView == null) {
                focusView = new View(this);
            }

            AppUtils.hideKeyboard(focusView);

            // The entity id is read from the tapped view's tag under R.id.item_id.
            int itemId = AppUtils.getTagInt(view, R.id.item_id);
            Timber.d("openEntityViewer: %d", itemId);

            Intent intent;

            if (FeatureFlags.isEntityPager())
            {
                // list of all ids to allow for paging
                List<Integer> itemIds = new ArrayList<>();
                // Collects ids for every result in adapter order, including ones not yet made
                // visible, so the pager can page through them all.
                for (int i = 0; i < adapter.size(); i++) {
                    itemIds.add(adapter.getItem(i).entityId);
                }

                intent = new Intent(this, EntityPagerActivity.class);

                intent.putExtra("_item_id", itemId);
                intent.putIntegerArrayListExtra("_item_ids", (ArrayList<Integer>)itemIds);

                if (SearchSettings.getInstance().isOptionEnabled(R.bool.search_highlight_results)) {
                    // Sends the lowercased query, or an empty string when there is no query.
                    intent.putExtra("_search_query", AppUtils.isNotBlank(lastQuery) ? lastQuery.toLowerCase() : "");
                }
            }
            else
            {
                intent = new Intent(this, EntityActivity.class);

                intent.putExtra("_item_id", itemId);

                if (SearchSettings.getInstance().isOptionEnabled(R.bool.search_highlight_results)) {
                    intent.putExtra("_search_query", AppUtils.isNotBlank(lastQuery) ? lastQuery.toLowerCase() : "");
                }
            }

            startActivity(intent);
        }
        else if (view.getId() == R.id.show_more)
        {
            // show the next page of results
            adapter.visibleCount = Math.min(adapter.visibleCount + 50, adapter.size());
            adapter.notifyDataSetChanged();
        }
        else if (view.getId() == R.id.back_button)
        {
            Timber.d("onViewClicked: back_button");
            onBackPressed();
        }
        else if (view.getId() == R.id.options_button)
        {
            Timber.d("onViewClicked: options_button");

            // Clears focus and hides the keyboard before the menu opens or closes.
            focusSearchView(false);

            // The fragment tag makes the options button a toggle: if the menu is already showing,
            // the tap dismisses it.
            boolean isShowing = getSupportFragmentManager().findFragmentByTag("_bottom_menu") != null;
            if (isShowing)
            {
                AppCompatDialogFragment menu = (AppCompatDialogFragment)getSupportFragmentManager().findFragmentByTag("_bottom_menu");
                if (menu != null) {
                    menu.dismiss();
                }
            }
            else
            {
                Timber.d("showOptionsMenu....");

                List<BaseMenuItem> contentList = new ArrayList<>();

                contentList.add(new TextItem(getString(R.string.search_options)));

                ToggleItem item;

                item = new ToggleItem(R.id.menu_item_search_all_words);
                item.checked = matchAllWords;
                item.title = getString(R.string.search_menu_all_words);
                item.subtitle = getString(R.string.search_menu_all_words_hint);
                contentList.add(item);

                // The remaining-items toggle is offered only when the player key holds at least
                // one entry.
                if (hasSearchableItems()) {
                    item = new ToggleItem(R.id.menu_item_search_remaining_items);
                    item.checked = searchRemainingItems;
                    item.title = getString(R.string.search_menu_remaining_items);
                    item.subtitle = getString(R.string.search_menu_remaining_items_hint);
                    contentList.add(item);
                }

                item = new ToggleItem(R.id.menu_item_sort_result_count);
                item.checked = sortResultCount;
                item.title = getString(R.string.search_menu_sort_results);
                item.subtitle = getString(R.string.search_menu_sort_results_hint);
                contentList.add(item);

                Bundle args = new Bundle();
                // The cast relies on every menu item type being Parcelable.
                args.putParcelableArrayList("_menu_items", (ArrayList<? extends Parcelable>) contentList);

                AppCompatDialogFragment fragment = new MenuFragment();
                fragment.setArguments(args);
                fragment.show(getSupportFragmentManager(), "_bottom_menu");
            }
        }
    }

    @Override
    public void onItemSelected(int position, BaseMenuItem item)
    {
        Timber.d("onMenuItemSelected: %d", position);

        boolean reload = false;

        // toggle item
        if (item.type == 3)
        {
            ToggleItem tItem = (ToggleItem)item;
            if (tItem.code == R.id.menu_item_search_all_words)
            {
                // reload is true only when the new checked state differs from the current option,
                // so selecting an unchanged toggle does not search again.
                reload = (matchAllWords != tItem.checked);
                matchAllWords = tItem.checked;
            }
            else if (tItem.code == R.id.menu_item_search_remaining_items)
            {
                reload = (searchRemainingItems != tItem.checked);
                searchRemainingItems = tItem.checked;
            }
            else if (tItem.code == R.id.menu_item_sort_result_count)
            {
                reload = (sortResultCount != tItem.checked);
                sortResultCount = tItem.checked;
            }
        }

        if (reload) {
            // Re-runs lastQuery and leaves the keyboard as it is; with a blank query this only
            // clears the list.
            submitSearchQuery(lastQuery, false);
        }
    }


    //
    // local helpers...
    //

    public final void setClearButtonVisible(boolean visible)
    {
        // Reaches the SearchView's internal close button; it is hidden when the search view loses
        // focus.
        ImageView iv = mSearchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        if (iv != null) {
            iv.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public final void focusSearchView(boolean focus)
    {
        Timber.d("focusSearchView: %b", focus);

        if (focus)
        {
            mSearchView.requestFocus();
            AppUtils.toggleKeyboard(mSearchView);
        }
        else
        {
            mSearchView.clearFocus();
            setClearButtonVisible(false);
            AppUtils.hideKeyboard(mSearchView);
        }
    }

    public final boolean hasSearchableItems()
    {
        // True when the application's player key holds at least one entry.
        return MainApplication.getInstance().getPlayerKey().count() > 0;
    }

    public final void handleIntent(Intent intent)
    {
        Timber.d("handleIntent, action: %s", intent.getAction());

        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            // The search action's query is only logged; lastQuery is left unchanged.
            String query = intent.getStringExtra(SearchManager.QUERY);
            Timber.d("search, query: %s", query);
        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            // The view action takes the last path segment of the intent's data URI; this assumes
            // the intent carries data.
            String query = intent.getData().getLastPathSegment();
            Timber.d("view, query: %s", query);

            // The capitalized segment becomes lastQuery, which onResume then submits through the
            // search view.
            lastQuery = AppUtils.capitalizeFirst(query);
        }
    }

    public final void submitSearchQuery(String query, boolean hideKeyboard)
    {
        Timber.d("searchQuerySubmit: %s", query);

        try
        {
            // clear the current results
            adapter.searchQuery = null;
            adapter.skippedWords = null;
            adapter.results.clear();
            adapter.visibleCount = 0;
            adapter.notifyDataSetChanged();

            if (AppUtils.isNotBlank(query))
            {
                // only search remaining items if there are any
                boolean searchRemaining = false;
                // Forces remaining-items searching off when there is nothing to search, even if
                // the option is on.
                if (hasSearchableItems()) {
                    searchRemaining = this.searchRemainingItems;
                }

                // The query is trimmed, so surrounding spaces do not reach the search.
                SearchTerm term = new SearchTerm(query.trim(),
                        new SearchOptions(
                                matchAllWords,
                                searchRemaining,
                                sortResultCount));

                ((SearchPresenter)presenter).search(term);
            }
        }
        finally
        {
            // In the finally block the keyboard is hidden as requested even if clearing the list
            // or starting the search throws.
            if (hideKeyboard) {
                focusSearchView(false);
            }
        }
    }
}
