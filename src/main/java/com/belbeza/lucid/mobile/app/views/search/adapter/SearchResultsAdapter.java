/*
 * Feeds a RecyclerView with search results laid out as an optional header row (present whenever
 * the query is non-blank), a no-results row when that query found nothing, then result rows, then
 * a show-more row. getItemCount, getItemViewType and bindResultItemViewHolder all repeat the same
 * position arithmetic over the public fields results, searchQuery and visibleCount. Each result
 * row loads its entity from the database at bind time and its thumbnail through Glide. Result and
 * show-more rows share a click listener built from this adapter, which can read rows back through
 * the ItemSource methods size and getItem.
 */
package com.belbeza.lucid.mobile.app.views.search.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.lucid.mobile.core.model.Entity;
import com.belbeza.mobile.ricedoctor_oriya.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.core.FeatureFlags;
import app.core.MainApplication;
import app.data.media.ItalicFormatter;
import app.gallery.loader.ImageLoader;
import app.search.listeners.SearchResultsClickListener;
import app.search.model.SearchResult;
import app.source.ItemSource;
import app.ui.listeners.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.decor.ListViewHolder;
import app.util.AppUtils;
import timber.log.Timber;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSource<SearchResult> {
    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ERROR_VIEW_TYPE = 1;
    private static final int RESULT_ITEM_TYPE = 2;
    private static final int SHOW_MORE_ITEM_TYPE = 3;

    public final LayoutInflater inflater;
    public final RequestManager requestManager;
    public final RequestOptions thumbOptions;
    /**
     * size() treats a null list as empty.
     */
    public List<SearchResult> results = new ArrayList<>();

    public String searchQuery;
    public List<String> skippedWords;
    /**
     * Number of results shown as rows before the show-more row. At the default of 0, a non-empty
     * result list shows only the header and the show-more row.
     */
    public int visibleCount = 0;

    public ViewClickListener clickListener;

    /**
     * The thumbnail transform is chosen once per adapter from a boolean resource: fit-center shows
     * the whole image, otherwise the image is center-cropped and given rounded corners sized from
     * a dimension resource in pixels.
     */
    public SearchResultsAdapter(Context context, RequestManager requestManager) {
        this.requestManager = requestManager;
        this.inflater = LayoutInflater.from(context);

        if (AppUtils.getAppBoolean(R.bool.entity_thumb_aspect_fit)) {
            thumbOptions = new RequestOptions()
                .transform(new FitCenter());
        } else {
            thumbOptions = new RequestOptions()
                .transform(new CenterCrop(),
                    new RoundedCorners(AppUtils.getDimensionPixels(R.dimen.thumb_icon_corner)));
        }
    }

    @Override
    public int size() {
        return results != null ? results.size() : 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        final int size = size();
        final boolean hasQuery = hasSearchQuery();

        if (hasQuery)
            count += 1;

        // A query with no results shows one no-results row after the header.
        if (hasQuery && size == 0)
            count += 1;

        // When some results are hidden, only visibleCount of them are counted, plus one show-more
        // row. For example, with a query, 10 results and visibleCount 3, the total is 1 + 3 + 1 =
        // 5 rows. If visibleCount is at least the size, every result is counted and no show-more
        // row appears.
        if (size > 0 && visibleCount < size) {
            count += visibleCount;
            count += 1;
        } else {
            count += size;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {
        final int size = size();
        final boolean hasQuery = hasSearchQuery();

        if (position == 0 && hasQuery)
            return HEADER_VIEW_TYPE;

        // Removing the header offset turns the adapter position into a results index. In the
        // 10-result example, positions 1 to 3 become indexes 0 to 2 (result rows) and position 4
        // becomes index 3 (show-more).
        if (hasQuery)
            position -= 1;

        if (hasQuery && size == 0 && position == 0)
            return ERROR_VIEW_TYPE;

        // This is unreachable for positions below getItemCount, because the show-more index equals
        // visibleCount, which is then less than the size.
        if (position >= size)
            throw new IllegalArgumentException();

        return position < visibleCount ? RESULT_ITEM_TYPE : SHOW_MORE_ITEM_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case RESULT_ITEM_TYPE:
                view = inflater.inflate(R.layout.search_list_result_item, parent, false);
                viewHolder = new ResultItemViewHolder(view);
                view.setOnClickListener(new SearchResultsClickListener(this));
                break;
            case SHOW_MORE_ITEM_TYPE:
                view = inflater.inflate(R.layout.search_list_show_more, parent, false);
                viewHolder = new ListViewHolder(view);
                view.setOnClickListener(new SearchResultsClickListener(this));
                break;
            // Header and no-results rows get no click listener.
            case HEADER_VIEW_TYPE:
                view = inflater.inflate(R.layout.search_list_header, parent, false);
                viewHolder = new HeaderViewHolder(view);
                break;
            case ERROR_VIEW_TYPE:
                view = inflater.inflate(R.layout.search_list_no_results, parent, false);
                viewHolder = new ListViewHolder(view);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);

        // Show-more and no-results rows have fixed content, so only header and result rows are
        // bound.
        switch (type) {
            case HEADER_VIEW_TYPE:
                bindHeaderViewHolder((HeaderViewHolder) holder, position);
                break;
            case RESULT_ITEM_TYPE:
                bindResultItemViewHolder((ResultItemViewHolder) holder, position);
                break;
        }
    }

    private void bindHeaderViewHolder(HeaderViewHolder holder, int position) {
        Timber.d("bindHeaderViewHolder: %d", position);

        holder.searchTerm.setText(AppUtils.getFormattedStringById(R.string.search_results_for, searchQuery));

        if (AppUtils.hasItems(skippedWords)) {
            String skipped = TextUtils.join(", ", skippedWords);
            holder.skippedWords.setText(AppUtils.getFormattedStringById(R.string.search_skipped_terms, skipped));
            holder.skippedWords.setVisibility(View.VISIBLE);
        } else {
            holder.skippedWords.setVisibility(View.GONE);
        }

        // The count is taken over all results, not just the visible ones, and it also chooses the
        // plural form.
        final int total = size();
        holder.resultsCount.setText(MainApplication.getAppContext().getResources().getQuantityString(R.plurals.search_number_results, total, total));
    }

    private void bindResultItemViewHolder(ResultItemViewHolder holder, int position) {
        Timber.d("bindResultItemViewHolder: %d", position);

        // This undoes the header offset before indexing results, matching getItemViewType.
        if (hasSearchQuery())
            --position;

        SearchResult result = getItem(position);
        int entityId = result.entityId;
        Entity item = null;

        try {
            item = MainApplication.getInstance().getDatabaseHelper().getEntityDao().getEntity(entityId);
        } catch (SQLException e) { }

        holder.itemView.setTag(R.id.item_id, item.getId());
        holder.itemView.setTag(R.id.item_type, (byte) 3);

        // The pre-increment gives the row a 1-based number, so index 0 displays as "1. ".
        String prefix = String.format("%d. ", ++position);
        if (FeatureFlags.isItalicisedNames()) {
            Spanned sequence = ItalicFormatter.getSpanned(item.getName());
            holder.itemName.setText(TextUtils.concat(prefix, sequence));
        } else {
            holder.itemName.setText(prefix.concat(item.getName()));
        }

        StringBuilder sb = new StringBuilder();

        // This builds the match list as "term (n)" pairs joined by commas, for example "rice (2),
        // leaf (1)".
        for (Pair<String, Integer> pair : result.matches) {
            if (sb.length() > 0)
                sb.append(", ");

            sb.append(pair.first);
            sb.append(String.format(" (%d)", pair.second));
        }

        int size = result.count;
        String matchText = MainApplication.getAppContext().getResources().getQuantityString(R.plurals.search_matching_terms, size, size);
        // The result is the plural phrase for result.count, followed by "; " and the pair list.
        holder.matchCount.setText(String.format(matchText + "; %s", sb.toString()));

        boolean hasThumbnail = item.getHasThumbnail();

        if (item.getHasThumbnail()) {
            String file = AppUtils.getThumbsPath(item.getThumbnailPath());
            ImageLoader.loadImageSimple(requestManager, holder.imageView, file, thumbOptions);
        } else {
            // Clearing stops a recycled holder from keeping the previous row's thumbnail.
            ImageLoader.clearImage(requestManager, holder.imageView);
        }

        holder.imageLayout.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
    }

    @Override
    public SearchResult getItem(int index) {
        // Out-of-range indexes return null instead of throwing.
        return index >= 0 && index < results.size() ? results.get(index) : null;
    }

    /**
     * A non-blank query decides whether the header row exists, so changing searchQuery shifts
     * every row position by one.
     */
    public final boolean hasSearchQuery() {
        return AppUtils.isNotBlank(searchQuery);
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.search_term)
        public TextView searchTerm;
        @BindView(R.id.skipped_words)
        public TextView skippedWords;
        @BindView(R.id.results_count)
        public TextView resultsCount;

        public HeaderViewHolder(View view) {
            super(view);

            // Fills the @BindView fields through HeaderViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }

    public class ResultItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_name)
        public TextView itemName;
        @BindView(R.id.match_count)
        public TextView matchCount;
        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;
        @BindView(R.id.image_view)
        public ImageView imageView;

        public ResultItemViewHolder(View view) {
            super(view);

            // Fills the @BindView fields through ResultItemViewHolder_ViewBinding.
            ButterKnife.bind(this, view);
        }
    }
}
