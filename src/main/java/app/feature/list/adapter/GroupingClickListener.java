package app.feature.list.adapter;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;

/**
 * A view click listener that defers all handling to the {@link FeaturesAdapterNew.GroupingViewHolder}
 */
public final class GroupingClickListener implements View.OnClickListener {

    public final FeaturesAdapterNew.GroupingViewHolder holder;

    public GroupingClickListener(FeaturesAdapterNew.GroupingViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The click is passed on to holder.itemView. The view argument is ignored.
        holder.itemView.performClick();
    }
}
