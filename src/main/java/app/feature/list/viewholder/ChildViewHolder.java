package app.feature.list.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.feature.list.listener.ChildSelectionListener;

/**
 * A list child item view holder, supports child binding callbacks used in {@link FeaturesAdapter}.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * The listener notified of child item clicks - see {@link ChildClickHandler}
     */
    public ChildSelectionListener childListener;

    public ChildViewHolder(View view) {
        super(view);
        // The handler is attached once per holder and reads childListener at click time, so
        // rebinding only needs to set that field.
        view.setOnClickListener(new ChildClickHandler(this, view));
    }
}
