package app.feature.list.adapter;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;

/**
 * A view click listener that defers all handling to the {@link FeaturesAdapter.GroupingViewHolder}
 */
public final class GroupingClickListener implements View.OnClickListener {

    public final FeaturesAdapter.GroupingViewHolder holder;

    public GroupingClickListener(FeaturesAdapter.GroupingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The click is passed on to holder.itemView. The view argument is ignored.
        holder.itemView.performClick();
    }
}
