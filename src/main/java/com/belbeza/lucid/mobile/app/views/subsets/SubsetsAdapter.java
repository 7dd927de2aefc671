/*
 * RecyclerView adapter for the subsets list, showing header rows (view type 0) and subset rows
 * with a checkmark (view type 1) from a flat items list that the activity replaces wholesale. Each
 * subset row gets a SubsetClickListener when its holder is created, and toggles reach the activity
 * through the listener field. getSubsetIds gives the activity the ids of the listed items for the
 * select-all action.
 */
package com.belbeza.lucid.mobile.app.views.subsets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belbeza.mobile.ricedoctor_oriya.R;

import app.ui.listeners.SubsetListener;
import app.subsets.SubsetClickListener;
import app.subsets.model.SelectableItem;
import app.subsets.model.SubsetListItem;

import java.util.ArrayList;
import java.util.List;

public class SubsetsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	public final Context context;
	public final LayoutInflater inflater;

	public List<SubsetListItem> items = new ArrayList<>();
	public SubsetListener listener;

    /**
     * Null items yields an empty list; otherwise there is one id per item, in list order.
     */
    public List<Integer> getSubsetIds()
	{
		List<Integer> retVal = new ArrayList<>();

		if (items != null)
		{
			for (SubsetListItem item : items)
				retVal.add(item.subset.getId());
		}

		return retVal;
	}

	public SubsetsAdapter(Context context)
	{
		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount()
	{
		return items != null ? items.size() : 0;
	}

	@Override
    public int getItemViewType(int pos)
    {
        int viewType;

        // Guards every index: positions outside 0 to count minus 1 throw instead of reaching
        // items.get.
        if (pos >= 0 && pos < getItemCount())
			viewType = items.get(pos).getViewType();
        else
        	throw new IllegalArgumentException();

        return viewType;
    }

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType)
    {
        RecyclerView.ViewHolder holder;

        switch (viewType)
		{
			case 0: {
				// header
				View view = inflater.inflate(R.layout.subsets_list_header_item, container, false);

				holder = new HeaderViewHolder(view);

				break;
			}
			case 1: {
				// subset
				View view = inflater.inflate(R.layout.subsets_list_subset_item, container, false);

				SubsetViewHolder subsetHolder = new SubsetViewHolder(view);

				// The click listener is attached once per created holder, not per bind, so
				// recycled holders keep it.
				subsetHolder.container.setOnClickListener(new SubsetClickListener(this, subsetHolder));

				holder = subsetHolder;

				break;
			}
			default:
				throw new IllegalArgumentException();
		}

        return holder;
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos)
	{
		// validates the position
		getItemViewType(pos);

		SelectableItem item = items.get(pos);

		if (item.getViewType() == 1)
		{
			SubsetViewHolder subsetHolder = (SubsetViewHolder)holder;
			SubsetListItem subset = (SubsetListItem)item;

			subsetHolder.textView.setText(subset.subset.getName());

			// The checkmark image follows the item's selected flag.
			int resID = subset.selected ? R.drawable.ic_checkmark_checked : R.drawable.ic_checkmark_unchecked;

			subsetHolder.checkBox.setImageDrawable(context.getDrawable(resID));
		}
	}

	public static class HeaderViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.text_view)
		public TextView textView;

		public HeaderViewHolder(View source)
		{
			super(source);

			ButterKnife.bind(this, source);
		}
	}

	public static class SubsetViewHolder extends RecyclerView.ViewHolder
	{
		@BindView(R.id.container)
        public ViewGroup container;

		@BindView(R.id.text_view)
        public TextView textView;

		@BindView(R.id.check_box)
        public ImageView checkBox;

		public SubsetViewHolder(View source)
		{
			super(source);

			ButterKnife.bind(this, source);
		}
	}
}
