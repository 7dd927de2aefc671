/*
 * Maps flat row positions onto feature groups and their children. getItemCount sums getRowCount
 * over the groups. getItemViewType and onBindViewHolder both call getItemAt to turn a position
 * into a FeatureItem; getKindOf then picks the row type through getFeatureKind for headers or
 * getRowType for children. expandedGroups, keyed by feature id, is shared state that every count
 * reads, so expandGroup and collapseGroup change it before notifying. updateFeatures replaces the
 * data and refreshes everything, saveState and restoreState carry the expansion flags across
 * recreation, and bound views carry item_type and item_id tags that reach the click listeners.
 */
package com.belbeza.lucid.mobile.app.views.features.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.belbeza.lucid.mobile.core.model.NumericInputHolder;
import com.belbeza.lucid.mobile.core.model.State;
import com.belbeza.mobile.ricedoctor_oriya.R;

import app.core.MainApplication;
import app.data.media.ImageQueries;
import app.ui.listeners.ItemClickListener;
import app.ui.listeners.ViewClickListener;
import com.belbeza.lucid.mobile.app.ui.decor.ListViewHolder;
import app.source.ItemSource;
import app.key.mobile.client.common.state.parcel.SparseBooleanArrayParcelable;
import app.util.AppUtils;
import app.feature.list.adapter.AdapterClickListener;
import app.feature.list.adapter.GroupingClickListener;
import app.feature.list.adapter.HistoryClickListener;
import app.feature.list.listener.ChildSelectionListener;
import app.feature.list.listener.ExpansionListener;
import app.feature.list.listener.GroupSelectionListener;
import app.feature.list.viewholder.ChildViewHolder;
import app.feature.list.viewholder.GroupViewHolder;
import app.features.model.FeatureItem;
import app.features.model.FeatureEntry;
import app.gallery.loader.ImageLoader;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

/**
 * Flattens a list of features into RecyclerView rows. Each feature gives one group row, followed
 * by its children while it is expanded: an optional comments row, then state or numeric input
 * rows. View types are 0 placeholder, 1 history, 2 grouping, 3 feature, 4 comments, 5 state and 6
 * numeric input.
 */
public class FeaturesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ChildSelectionListener, GroupSelectionListener, ItemSource<FeatureEntry> {

    public ExpansionListener callback;
    public ItemClickListener listener;
    public ViewClickListener viewClickListener;

    /**
     * Assigned in onAttachedToRecyclerView; null until the adapter is attached.
     */
    public RecyclerView recyclerView;
    /**
     * Made once from the constructor's context and used for every row type.
     */
    public final LayoutInflater inflater;
    public final RequestOptions requestOptions;
    public final RequestManager requestManager;
    /**
     * Only the value 1 is told apart; it chooses the selected-list text on the placeholder row.
     */
    public final int listType;

    /**
     * updateFeatures copies items into this list and does not keep the caller's list. size and
     * getItem still accept null here, since the field is public and can be reassigned.
     */
    public List<FeatureEntry> features = new ArrayList<>();

    /**
     * Keyed by group position; a missing key reads as false, so comments start clipped.
     */
    public SparseBooleanArray expandedComments = new SparseBooleanArray();
    /**
     * Keyed by feature id rather than position; a missing key reads as collapsed.
     */
    public SparseBooleanArray expandedGroups = new SparseBooleanArray();

    /**
     * Together with selectedFeatureId this decides whether the placeholder row shows; -1 means no
     * feature is selected.
     */
    public boolean empty = false;
    /**
     * Also decides which feature is drawn as the history row, and whether updateFeatures keeps the
     * expansion flags.
     */
    public int selectedFeatureId = -1;

    /**
     * When true, comments rows are clipped to a line count from resources unless that group's
     * comments are expanded.
     */
    public boolean limitComments = true;

    /**
     * The thumbnail transform is chosen once here from a boolean resource and shared by every row
     * this adapter binds.
     */
    public FeaturesAdapter(Context context, RequestManager requestManager, int listType) {
        this.requestManager = requestManager;
        this.listType = listType;
        this.inflater = LayoutInflater.from(context);

        // fit thumbnails inside their bounds, or crop them with rounded corners
        if (AppUtils.getAppBoolean(R.bool.feature_thumb_aspect_fit)) {
            requestOptions = new RequestOptions().transform(new FitCenter());

        } else {
            // Glide applies the transforms in order, so the image is first cropped to fill the
            // view and then has its corners rounded; the radius is in pixels, read from a
            // dimension resource.
            requestOptions = new RequestOptions().transform(new CenterCrop(),
                    new RoundedCorners(AppUtils.getDimensionPixels(R.dimen.thumb_icon_corner)));
        }

    }

    /**
     * Gets count of model data items.
     */
    @Override public int size() {
        // A null list counts as zero features.
        return features != null ? features.size() : 0;
    }

    /**
     * Creates the ViewHolder for the given view type.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 1-3 are group rows and get this adapter as group listener, types 4-6 are child
        // rows and get it as child listener, and 0 is the placeholder. Any other type, including
        // the -1 from getRowType, throws.
        RecyclerView.ViewHolder holder;
        if (viewType == 1 || viewType == 2 || viewType == 3) {

            switch (viewType) {
                case 1: // history row
                    // attachToRoot is false because RecyclerView adds the row to the parent
                    // itself; the parent is passed only so the layout params resolve.
                    View view = inflater.inflate(R.layout.feature_list_history_row_new,
                            parent, false);
                    holder = new HistoryViewHolder(view);
                    ((HistoryViewHolder) holder).leftArrow.setOnClickListener(
                            new HistoryClickListener((HistoryViewHolder) holder));
                    break;

                case 2: // grouping row
                    view = inflater.inflate(R.layout.feature_list_grouping_row_new, parent,
                            false);
                    // The image area reports clicks to the adapter, while the right arrow gets a
                    // GroupingClickListener tied to this holder.
                    holder = new GroupingViewHolder(view);
                    ((GroupingViewHolder) holder).imageLayout.setOnClickListener(new AdapterClickListener(this));
                    ((GroupingViewHolder) holder).rightArrow.setOnClickListener(new GroupingClickListener((GroupingViewHolder) holder));
                    break;

                case 3: // feature row
                    view = inflater.inflate(R.layout.feature_list_feature_row_new, parent, false);
                    // At creation, feature rows get a listener only on the image area; their right
                    // arrow gets none.
                    holder = new FeatureViewHolder(view);
                    ((FeatureViewHolder) holder).imageLayout.setOnClickListener(new AdapterClickListener(this));
                    break;

                default:
                    // Cannot be reached, because the outer test admits only types 1 to 3.
                    throw new IllegalArgumentException();
            }

            ((GroupViewHolder) holder).groupListener = this;

        } else if (viewType == 4 || viewType == 5 || viewType == 6) {

            // Every holder built in this switch extends ChildViewHolder, which lets the shared
            // childListener assignment after it work.
            switch (viewType) {
                case 4: // comments row
                    View view = inflater.inflate(R.layout.feature_list_comments_row,
                            parent, false);
                    // Comments rows only display text and get no click listener.
                    holder = new CommentsViewHolder(view);
                    break;

                case 5: // state row
                    view = inflater.inflate(R.layout.feature_list_state_row_new, parent,
                            false);
                    // Both the image area and the check box report to the adapter; the bind step
                    // later tags both views with the state id and type 2.
                    holder = new StateViewHolder(view);
                    ((StateViewHolder) holder).imageLayout.setOnClickListener(new AdapterClickListener(this));
                    ((StateViewHolder) holder).checkBox.setOnClickListener(new AdapterClickListener(this));
                    break;

                case 6: // numeric input row
                    view = inflater.inflate(R.layout.feature_list_input_row_new, parent,
                            false);
                    // Both the numeric text and the check box report clicks to the adapter; the
                    // bind step tags both with the feature id.
                    holder = new InputViewHolder(view);
                    ((InputViewHolder) holder).numericInput.setOnClickListener(new AdapterClickListener(this));
                    ((InputViewHolder) holder).checkBox.setOnClickListener(new AdapterClickListener(this));
                    break;

                default:
                    // Cannot be reached, because the outer test admits only types 4 to 6.
                    throw new IllegalArgumentException();
            }

            ((ChildViewHolder) holder).childListener = this;

        } else if (viewType == 0) {
            View view = inflater.inflate(R.layout.feature_list_empty_row, parent, false);
            // The placeholder view is found directly by id, without ButterKnife.
            TextView emptyTextView = view.findViewById(R.id.text_view);
            // listType 1 shows the selected-list message; any other value shows the general one.
            emptyTextView.setText(1 == listType ? R.string.selected_list_empty
                    : R.string.feature_list_empty);

            // ListViewHolder is neither a group holder nor a child holder, so the placeholder gets
            // no listener.
            holder = new ListViewHolder(view);

        } else {
            throw new IllegalArgumentException();
        }

        return holder;
    }

    /**
     * Called by the RecyclerView to display rows at the specified position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The placeholder row has nothing to bind.
        if (position == 0 && isEmptyRowShown()) {
            // Returning early skips getItemAt, which would throw for position 0 when there are no
            // features.
            return;
        }

        // The row type is recomputed from the data here, so it must still match the type the
        // holder was created with or the casts below fail.
        FeatureItem item = getItemAt(position);
        int itemType = getKindOf(item);

        if (itemType == 1 || itemType == 2 || itemType == 3) {
            // index is the position in features, not the feature id.
            final int groupPos = item.index;

            // getFeatureKind computes again the value already in itemType, so these cases match
            // header types 1 to 3.
            switch (getFeatureKind(groupPos)) {
                case 1: // history row
                    HistoryViewHolder vh = (HistoryViewHolder) holder;
                    Timber.d("bindHistoryViewHolder: %d", position);
                    FeatureEntry entry = getItem(groupPos);
                    // Type tag 1 marks a feature id and 2 marks a state id.
                    holder.itemView.setTag(R.id.item_id, entry.featureId);
                    // The tag is a boxed Byte, so code that reads it must compare with a byte
                    // value; a boxed Integer 1 does not equal it.
                    holder.itemView.setTag(R.id.item_type, (byte) 1);

                    // A groupId of -1 means there is no parent to name, so the generic back label
                    // is used.
                    if (entry.groupId != -1) {
                        String parentName = ImageQueries.getFeatureName(entry.groupId);
                        String message = AppUtils.getFormattedStringById(
                                R.string.feature_list_back_to, parentName);
                        vh.itemName.setText(message);
                    } else {
                        vh.itemName.setText(R.string.feature_list_back);
                    }

                    boolean hasComments = entry.hasComments();
                    if (hasComments) {
                        AppUtils.setHtmlText(vh.commentsText, entry.comments);
                    }

                    // Older comment text can stay in a recycled holder, but the layout is hidden
                    // whenever the feature has no comments.
                    vh.commentsLayout.setVisibility(hasComments ? View.VISIBLE : View.GONE);
                    break;

                case 2: // grouping row
                    GroupingViewHolder groupingViewHolder = (GroupingViewHolder) holder;
                    Timber.d("bindGroupingViewHolder: %d", position);
                    entry = getItem(groupPos);
                    groupingViewHolder.itemView.setTag(R.id.item_id, entry.featureId);
                    groupingViewHolder.itemView.setTag(R.id.item_type, (byte) 1);
                    groupingViewHolder.itemName.setText(entry.name);

                    boolean hasThumbnail = entry.hasThumbnail();

                    // The no-thumbnail branch still calls clearImage on the view, because the
                    // holder may be recycled from a row that had an image.
                    if (hasThumbnail) {
                        String sThumbUrl = AppUtils.getThumbsPath(entry.thumbnailPath);
                        // Every thumbnail uses the shared requestOptions, so fit or crop is the
                        // same across all rows.
                        ImageLoader.loadImageSimple(requestManager, groupingViewHolder.imageView, sThumbUrl, requestOptions);
                    } else {
                        ImageLoader.clearImage(requestManager, groupingViewHolder.imageView);
                    }
                    groupingViewHolder.imageView.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
                    // The image area holds its own id and type tags, because a click on it hands
                    // imageLayout, not itemView, to its listener.
                    groupingViewHolder.imageLayout.setTag(R.id.item_type, (byte) 1);
                    groupingViewHolder.imageLayout.setTag(R.id.item_id, entry.featureId);
                    // Grouping rows have no text icon, so the image area is hidden whenever the
                    // thumbnail is missing.
                    groupingViewHolder.imageLayout.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
                    break;

                case 3: // feature row
                    FeatureViewHolder featureViewHolder = (FeatureViewHolder) holder;
                    Timber.d("bindFeatureViewHolder: %d", position);
                    entry = getItem(groupPos);
                    featureViewHolder.itemView.setTag(R.id.item_id, entry.featureId);
                    featureViewHolder.itemView.setTag(R.id.item_type, (byte) 1);
                    featureViewHolder.itemName.setText(entry.name);

                    hasThumbnail = entry.hasThumbnail();

                    if (hasThumbnail) {
                        String sThumbUrl = AppUtils.getThumbsPath(entry.thumbnailPath);
                        ImageLoader.loadImageSimple(requestManager, featureViewHolder.imageView, sThumbUrl, requestOptions);
                    } else {
                        ImageLoader.clearImage(requestManager, featureViewHolder.imageView);
                    }
                    featureViewHolder.imageView.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
                    // The text icon stands in for a missing thumbnail only when there is a fact
                    // sheet; the image area shows if either exists.
                    featureViewHolder.textIcon.setVisibility(entry.hasFactSheet() && ! hasThumbnail
                            ? View.VISIBLE : View.GONE);

                    featureViewHolder.imageLayout.setTag(R.id.item_type, (byte) 1);
                    featureViewHolder.imageLayout.setTag(R.id.item_id, entry.featureId);
                    // Example: a fact sheet with no thumbnail leaves imageView gone, textIcon
                    // visible and imageLayout visible; with neither, all three are gone.
                    featureViewHolder.imageLayout.setVisibility(hasThumbnail || entry.hasFactSheet()
                            ? View.VISIBLE : View.GONE);

                    // The arrow follows the expansion flag stored under this feature's id.
                    featureViewHolder.rightArrow.setImageResource(isGroupExpanded(groupPos)
                            ? R.drawable.ic_circle_up : R.drawable.ic_circle_down);
                    break;
            }

        } else if (itemType == 4 || itemType == 5 || itemType == 6) {
            // childIndex counts from 0 right after the header, and that count includes the
            // comments row when there is one.
            final int groupPos = item.index;
            final int childPos = item.childIndex;

            // getRowType is evaluated again and matches itemType, so these cases cover 4 to 6; a
            // -1 type never gets here, because onCreateViewHolder throws for it.
            switch (getRowType(groupPos, childPos)) {
                case 4: // comments row
                    CommentsViewHolder commentsViewHolder = (CommentsViewHolder) holder;
                    Timber.d("bindCommentsViewHolder: %d", position);
                    FeatureEntry entry = getItem(groupPos);

                    // Clipping applies only while limitComments is on and this group's comments
                    // are not expanded; the other branch resets both settings because holders are
                    // reused.
                    if (limitComments && ! expandedComments.get(groupPos)) {
                        // The limit is read from resources on every bind, not cached.
                        int maxLines = AppUtils.getIntRes(R.integer.feature_list_comments_max_lines);
                        commentsViewHolder.textView.setMaxLines(maxLines);
                        commentsViewHolder.textView.setEllipsize(TextUtils.TruncateAt.END);

                    } else {
                        // Integer.MAX_VALUE lifts the line limit, and a null ellipsize turns
                        // truncation off.
                        commentsViewHolder.textView.setMaxLines(Integer.MAX_VALUE);
                        commentsViewHolder.textView.setEllipsize(null);
                    }

                    AppUtils.setHtmlText(commentsViewHolder.textView, entry.comments);
                    break;

                case 5: // state row
                    StateViewHolder stateViewHolder = (StateViewHolder) holder;
                    Timber.d("bindStateViewHolder: %d", position);
                    entry = getItem(groupPos);
                    int statePos = childPos;

                    // the comments row comes before the states
                    if (entry.hasComments()) {
                        statePos -= 1;
                    }

                    // Example: with comments, child 0 is the comments row, so child 2 reads
                    // states.get(1).
                    State state = entry.states.get(statePos);
                    // State rows tag the state id with type 2, while every other row tags a
                    // feature id with type 1.
                    stateViewHolder.itemView.setTag(R.id.item_id, state.getId());
                    stateViewHolder.itemView.setTag(R.id.item_type, (byte) 2);
                    stateViewHolder.itemName.setText(state.getName());

                    boolean hasThumbnail = state.getHasThumbnail();

                    if (hasThumbnail) {
                        String sThumbUrl = AppUtils.getThumbsPath(state.getThumbnailPath());
                        ImageLoader.loadImageSimple(requestManager, stateViewHolder.imageView, sThumbUrl, requestOptions);
                    } else {
                        ImageLoader.clearImage(requestManager, stateViewHolder.imageView);
                    }
                    stateViewHolder.imageView.setVisibility(hasThumbnail ? View.VISIBLE : View.GONE);
                    // Same visibility rule as the feature row, but using the state's own thumbnail
                    // and fact sheet flags.
                    stateViewHolder.textIcon.setVisibility(state.getHasFactSheet() && ! hasThumbnail
                            ? View.VISIBLE : View.GONE);

                    stateViewHolder.imageLayout.setTag(R.id.item_type, (byte) 2);
                    stateViewHolder.imageLayout.setTag(R.id.item_id, state.getId());
                    stateViewHolder.imageLayout.setVisibility(hasThumbnail || state.getHasFactSheet()
                            ? View.VISIBLE : View.GONE);

                    // The check mark comes from whether this state is selected, not from the row
                    // data.
                    stateViewHolder.checkBox.setImageResource(AppUtils.isStateSelected(state.getId())
                            ? R.drawable.ic_checkmark_checked : R.drawable.ic_checkmark_unchecked);
                    // Made clickable again on every bind; the tags set next go with the check box
                    // to the listener attached at creation.
                    stateViewHolder.checkBox.setClickable(true);
                    stateViewHolder.checkBox.setTag(R.id.item_type, (byte) 2);
                    stateViewHolder.checkBox.setTag(R.id.item_id, state.getId());

                    break;

                case 6: // numeric input row
                    InputViewHolder inputViewHolder = (InputViewHolder) holder;
                    Timber.d("bindInputViewHolder: %d", position);
                    entry = getItem(groupPos);

                    // Input rows put the feature id, not a state id, on the row, the text and the
                    // check box.
                    inputViewHolder.itemView.setTag(R.id.item_type, (byte) 1);
                    inputViewHolder.itemView.setTag(R.id.item_id, entry.featureId);

                    // Checked with a stored value shows the value text, plus a space and the units
                    // when units are not blank. Checked without a stored value shows an empty
                    // string. Unchecked shows the hint.
                    boolean isChecked = AppUtils.isFeatureSelected(entry.featureId);
                    // Starts empty, so a checked feature with no stored value shows a blank field.
                    String input = "";

                    if (isChecked) {
                        int featureId = entry.featureId;
                        NumericInputHolder inputHolder =
                                AppUtils.getSettings().featureInputs.get(featureId);

                        // A feature can be selected without a stored value, and then this lookup
                        // gives null.
                        if (inputHolder != null) {
                            input = inputHolder.toString();
                            if (AppUtils.isNotBlank(entry.units)) {
                                // Example: if the holder's text is 12 and the units are cm, the
                                // field shows 12 cm; blank units give just 12.
                                input += " " + entry.units;
                            }
                        }
                    } else {
                        input = AppUtils.getStringById(R.string.hint_numeric_input);
                    }

                    inputViewHolder.numericInput.setText(input);

                    // Entered values use the main text color and the hint uses the secondary
                    // color.
                    int colorId = isChecked ? R.color.main_text_color
                            : R.color.secondary_text_color;
                    // The color is set on every bind, so a recycled holder does not keep the other
                    // state's color.
                    inputViewHolder.numericInput.setTextColor(
                            ContextCompat.getColor(MainApplication.getAppContext(), colorId));

                    // The text view carries its own tags because its click listener receives the
                    // text view, not the row.
                    inputViewHolder.numericInput.setTag(R.id.item_type, (byte) 1);
                    inputViewHolder.numericInput.setTag(R.id.item_id, entry.featureId);
                    inputViewHolder.checkBox.setImageResource(isChecked
                            ? R.drawable.ic_checkmark_checked : R.drawable.ic_checkmark_unchecked);
                    inputViewHolder.checkBox.setClickable(true);
                    inputViewHolder.checkBox.setTag(R.id.item_type, (byte) 1);
                    inputViewHolder.checkBox.setTag(R.id.item_id, entry.featureId);
                    break;
            }

        }

    }

    /**
     * Gets the flat list type constant.
     */
    @Override
    public int getItemViewType(int position) {

        // Position 0 is the placeholder only while it is shown, and getItemCount then reports
        // exactly one row.
        if (position == 0 && isEmptyRowShown()) {
            return 0; // empty row
        } else {
            // This walk starts from group 0, here and again in onBindViewHolder for the same row,
            // so its cost grows with the row's position.
            FeatureItem item = getItemAt(position);
            // A child with no matching type gives -1, which onCreateViewHolder rejects.
            return getKindOf(item);
        }
    }

    /**
     * Gets count of rows in flat list.
     */
    @Override public int getItemCount() {

        // Sums the header rows plus the children of expanded groups. Example: three features where
        // only the second is expanded with two children give 1 + 3 + 1 = 5 rows.
        int totalItemCount = size();
        // Features take precedence: while any feature is present the placeholder is never counted,
        // even if empty is true.
        if (totalItemCount > 0) {
            int numRows = size();
            int totalRowCount = 0;
            for (int i = 0; i < numRows; i++) {
                totalRowCount += getRowCount(i);
            }

            return totalRowCount;

        } else if (isEmptyRowShown()) {
            // The placeholder is counted only while there are no features and none is selected.
            return 1;
        }

        // No features with a selected feature gives no rows at all, not a placeholder.
        return 0;
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Returns null when the list is null or groupPos is past the end. A negative groupPos reaches
     * List.get, which throws.
     */
    @Override public FeatureEntry getItem(int groupPos) {
        // isGroupExpanded, getRowCount and others use the result without a null check, so a
        // position past the end throws NullPointerException there instead of returning null.
        if ((features != null) && (groupPos < features.size())) {
            return features.get(groupPos);

        } else {
            return null;
        }
    }

    /**
     * A linear scan where, with duplicate ids, the first match wins; returns null when nothing
     * matches.
     */
    public FeatureEntry getFeature(int featureId) {
        int count = size();
        for (int i = 0; i < count; i++) {
            FeatureEntry featureItem = features.get(i);
            if (featureItem.featureId == featureId) {
                return featureItem;
            }
        }

        return null;
    }

    public final boolean isGroupExpanded(int groupPos) {
        // Keyed by feature id, so the flag stays with a feature even if updateFeatures moves it to
        // another position under the same selection.
        int featureId = getItem(groupPos).featureId;
        return expandedGroups.get(featureId);
    }

    /**
     * The flag must change before notifying, since RecyclerView then re-reads getItemCount and
     * getItemAt. Exactly countChildren rows are announced after the header, matching getRowCount.
     * The group is assumed to be collapsed beforehand.
     */
    public final void expandGroup(int groupPos) {
        Timber.d("expandGroup: %d", groupPos);
        int featureId = getItem(groupPos).featureId;
        expandedGroups.put(featureId, true);

        // The offset counts only earlier groups, so it is the same before and after this group's
        // flag changes.
        int flatPos = getFlatOffset(groupPos);
        // Redraws the header so its arrow turns.
        notifyItemChanged(flatPos);

        // getRowCount adds the same countChildren, so the inserted range equals the rows the new
        // count adds. Example: a header at 4 with two children inserts rows 5 and 6.
        int childCount = getItem(groupPos).countChildren();
        // A group with no children only has its header redrawn.
        if (childCount > 0) {
            Timber.d("notifyItemRangeInserted: %d - %d", flatPos + 1, childCount);
            notifyItemRangeInserted(flatPos + 1, childCount);
        }
    }

    /**
     * Mirrors expandGroup: the flag clears first, then the same countChildren rows are announced
     * as removed. The group is assumed to be expanded beforehand.
     */
    public final void collapseGroup(int groupPos) {
        Timber.d("collapseGroup: %d", groupPos);
        int featureId = getItem(groupPos).featureId;
        expandedGroups.put(featureId, false);

        int flatPos = getFlatOffset(groupPos);
        notifyItemChanged(flatPos);

        int childCount = getItem(groupPos).countChildren();
        if (childCount > 0) {
            // Example: a header at 4 with two children removes rows 5 and 6.
            notifyItemRangeRemoved(flatPos + 1, childCount);
        }
    }

    /**
     * Child 0 is the comments row when the feature has comments. The remaining children are
     * numeric input rows for featureType 2 and state rows for featureType 1. Anything else returns
     * -1.
     */
    public final int getRowType(int groupPos, int childPos) {
        FeatureEntry item = getItem(groupPos);
        // childOffset moves the later children past the comments row.
        int childOffset = item.hasComments() ? 1 : 0;

        // Example: featureType 1 with comments gives child 0 type 4 and child 3 type 5;
        // featureType 3 gives -1 for every child that is not the comments row.
        if (childPos >= childOffset) {
            if (2 == item.featureType) {
                return 6; // numeric input row

            } else if (1 == item.featureType) {
                return 5; // state row
            }

        } else if (item.hasComments()) {
            return 4; // comments row
        }

        return - 1;
    }

    /**
     * The selected feature is always drawn as the history row whatever its type; featureType 3 is
     * a grouping row and everything else is a feature row.
     */
    public final int getFeatureKind(int groupPos) {
        FeatureEntry item = getItem(groupPos);

        // The selected-id check comes first, so the selected feature is drawn as the history row
        // even when its featureType is 3.
        if (item.featureId == selectedFeatureId) {
            return 1; // history row

        } else if (item.featureType == 3) {
            return 2; // grouping row

        } else {
            return 3; // feature row
        }
    }

    public final boolean isEmptyRowShown() {
        // Both conditions are needed: an empty list shows no placeholder while a feature is
        // selected.
        return empty && selectedFeatureId == -1;
    }

    /**
     * Flat index of a group's header row. Example: row counts 1, 3, 1 give offsets 0, 1, 4.
     */
    public final int getFlatOffset(int groupPos) {
        // A groupPos equal to size() gives the total row count; a larger one throws inside
        // getRowCount.
        int position = 0;

        for (int i = 0; i < groupPos; i++) {
            int rowCount = getRowCount(i);
            position += rowCount;
        }

        return position;
    }

    /**
     * One header row plus countChildren when expanded. This count must agree with the ranges
     * notified in expandGroup and collapseGroup.
     */
    public final int getRowCount(int groupPos) {
        int featureId = getItem(groupPos).featureId;
        // A missing key reads as false, so a feature that was never expanded counts as one row.
        boolean isExpanded = expandedGroups.get(featureId);

        if (isExpanded) {
            int childCount = getItem(groupPos).countChildren();
            return 1 + childCount; // 1 for group row
        }

        return 1; // just group row
    }

    /**
     * Walks the groups, subtracting each row count. Example: row counts 1, 3, 1 map flat 2 to
     * group 1, child 1, and flat 4 to group 2's header. Positions past the end throw. Each call
     * returns a new FeatureItem.
     */
    public final FeatureItem getItemAt(int flatPos) {

        int featureCount = size();
        int totalRowTotal = 0;

        for (int groupPos = 0; groupPos < featureCount; groupPos++) {
            int rowCount = getRowCount(groupPos); // 1 for group, plus children when expanded
            // rowIndex is the offset of flatPos from this group's header row.
            int rowIndex = flatPos - totalRowTotal;

            if (rowIndex == 0) {
                // Group header
                FeatureItem item = new FeatureItem();
                // Kind 2 marks a header and kind 1 a child; getKindOf accepts only these two.
                item.kind = 2;
                item.index = groupPos;
                item.childIndex = -1;
                // getItemAt sets subIndex to -1 for both headers and children.
                item.subIndex = -1;

                return item;

            } else if (rowIndex < rowCount) {
                // group child row
                FeatureItem item = new FeatureItem();
                // The header takes row 0 of its group, so children start at rowIndex 1.
                int childPos = rowIndex - 1;
                item.kind = 1;
                item.index = groupPos;
                item.childIndex = childPos;
                item.subIndex = -1;

                return item;
            }

            totalRowTotal += rowCount;
        }

        // Invalid flat position
        throw new IllegalArgumentException("Invalid flat position: " + flatPos);
    }

    /**
     * Headers map to types 1-3; children map to 4-6, or -1 when getRowType finds no match.
     */
    public final int getKindOf(FeatureItem item) {
        switch (item.kind) {
            case 1: // child row
                // Child kinds resolve through getRowType and may give -1.
                return getRowType(item.index, item.childIndex);

            case 2: // group row
                return getFeatureKind(item.index);

            default:
                // Any kind other than 1 or 2 throws; getItemAt only produces those two.
                throw new IllegalArgumentException();
        }
    }

    /**
     * Group position of the first feature with this id, or -1.
     */
    public int indexOf(int featureId) {
        int count = size();
        for (int i = 0; i < count; i++) {
            FeatureEntry featureItem = features.get(i);
            if (featureItem.featureId == featureId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Expansion state survives recreation under these bundle keys, which restoreState reads back.
     */
    public void saveState(Bundle outState) {
        // Each array goes in through the SparseBooleanArrayParcelable wrapper so the Bundle can
        // hold it; restoreState takes the array back out of the wrapper's state field.
        outState.putParcelable("_expanded_comments",
                new SparseBooleanArrayParcelable(expandedComments));
        outState.putParcelable("_expanded_groups",
                new SparseBooleanArrayParcelable(expandedGroups));
    }

    /**
     * A missing key leaves the current array in place; a present key replaces it with the restored
     * array.
     */
    public void restoreState(Bundle savedInstanceState) {
        // expandedComments is keyed by group position, so restored flags only line up if the same
        // features come back in the same order.
        if (savedInstanceState.containsKey("_expanded_comments")) {
            SparseBooleanArrayParcelable wrapper = savedInstanceState.getParcelable("_expanded_comments");
            expandedComments = wrapper.state;
        }

        if (savedInstanceState.containsKey("_expanded_groups")) {
            SparseBooleanArrayParcelable wrapper = savedInstanceState.getParcelable("_expanded_groups");
            // Nothing is notified here, so rows already drawn keep their old state until they are
            // bound again.
            expandedGroups = wrapper.state;
        }
    }

    /**
     * Expansion state is cleared only when a different feature is selected, so reloading the same
     * feature keeps its groups open. The new items are copied into the existing list, and the
     * placeholder flag is recomputed.
     */
    public void updateFeatures(int featureId, List<FeatureEntry> feature) {
        Timber.d("updateFeatures: %d", featureId);
        // Example: selecting 7 after 5 clears both arrays; calling again with 7 keeps them.
        if (selectedFeatureId != featureId) {
            expandedComments.clear();
            expandedGroups.clear();
        }

        selectedFeatureId = featureId;
        // The caller's list is not kept; a null list throws at addAll after the old items are
        // already cleared.
        features.clear();
        features.addAll(feature);
        // empty follows the new size, so an empty result while selectedFeatureId is -1 shows the
        // placeholder.
        empty = size() == 0;

        // A full refresh, since both the row count and every position may change.
        notifyDataSetChanged();
    }

    /**
     * Refreshes the header and, if expanded, its children; unknown ids do nothing. Example: offset
     * 4 with two children visible notifies rows 4 to 6.
     */
    public void refreshFeature(int featureId) {
        Timber.d("refreshFeature: %d", featureId);

        int index = indexOf(featureId);
        if (index != -1) {
            int position = getFlatOffset(index);
            int rowCount = getRowCount(index);
            // A collapsed group is a single header row, so only that row is redrawn.
            if (rowCount > 1) {
                notifyItemRangeChanged(position, rowCount);
            } else {
                notifyItemChanged(position);
            }
        }
    }

    public static class StateViewHolder extends ChildViewHolder {
        @BindView(R.id.item_name) public TextView itemName;
        @BindView(R.id.image_view) public ImageView imageView;
        @BindView(R.id.text_icon) public ImageView textIcon;
        @BindView(R.id.image_layout) public ViewGroup imageLayout;
        @BindView(R.id.check_box) public ImageView checkBox;

        public StateViewHolder(View view) {
            super(view);
            // Runs FeaturesAdapter$StateViewHolder_ViewBinding, which fills all five fields from
            // this view.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for numeric input rows; the text and the check box both get an AdapterClickListener
     * at creation.
     */
    public static class InputViewHolder extends ChildViewHolder {
        @BindView(R.id.numeric_input) public TextView numericInput;
        @BindView(R.id.check_box) public ImageView checkBox;

        public InputViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the comments row; the line limit of its one TextView is set again on every bind.
     */
    public static class CommentsViewHolder extends ChildViewHolder {

        @BindView(R.id.text_view)
        public TextView textView;

        public CommentsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * The back arrow gets its own HistoryClickListener when the holder is created.
     */
    public static class HistoryViewHolder extends GroupViewHolder {

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.left_arrow)
        public ImageView leftArrow;

        @BindView(R.id.comments_layout)
        public ViewGroup commentsLayout;

        @BindView(R.id.comments_text)
        public TextView commentsText;

        public HistoryViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Holder for grouping headers; the adapter sets the name and thumbnail through these fields
     * and does not change rightArrow's image.
     */
    public static class GroupingViewHolder extends GroupViewHolder {

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.right_arrow)
        public ImageView rightArrow;

        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;

        public GroupingViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

    /**
     * Holder for feature headers; on each bind, rightArrow's image switches between up and down to
     * follow the group's expansion flag.
     */
    public static class FeatureViewHolder extends GroupViewHolder {

        @BindView(R.id.item_name)
        public TextView itemName;

        @BindView(R.id.right_arrow)
        public ImageView rightArrow;

        @BindView(R.id.image_view)
        public ImageView imageView;

        @BindView(R.id.text_icon)
        public ImageView textIcon;

        @BindView(R.id.image_layout)
        public ViewGroup imageLayout;

        public FeatureViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }
}
