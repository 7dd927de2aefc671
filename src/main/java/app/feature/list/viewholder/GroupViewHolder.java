package app.feature.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feature.list.listener.GroupSelectionListener;

/**
 * A list group item view holder, supports group binding callbacks used in {@link FeaturesAdapter}.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder {

    /**
     * The listener notified of group item clicks - see {@link GroupClickHandler}
     */
    public GroupSelectionListener groupListener;

    public GroupViewHolder(View view) {
        super(view);
        // The handler is attached once per holder and reads groupListener at click time, so
        // rebinding only needs to set that field.
        view.setOnClickListener(new GroupClickHandler(this, view));
    }
}
