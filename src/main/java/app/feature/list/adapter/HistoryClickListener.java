package app.feature.list.adapter;

import android.view.View;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapterNew;

/**
 * A view click listener that defers all handling to the {@link FeaturesAdapterNew.HistoryViewHolder}
 */
public final class HistoryClickListener implements View.OnClickListener {

    public final FeaturesAdapterNew.HistoryViewHolder holder;

    public HistoryClickListener(FeaturesAdapterNew.HistoryViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The click is passed on to holder.itemView. The view argument is ignored.
        holder.itemView.performClick();
    }
}
