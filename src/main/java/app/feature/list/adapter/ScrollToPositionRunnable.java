/*
 * When run, scrolls the adapter's RecyclerView so that the item at the stored position is aligned
 * to the top edge, using an offset of 0.
 */
package app.feature.list.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belbeza.lucid.mobile.app.views.features.adapter.FeaturesAdapter;

/**
 * A runnable to scroll the adapter's list to an item position.
 */
public final class ScrollToPositionRunnable implements Runnable {

    public final FeaturesAdapter adapter;
    public final int position;

    public ScrollToPositionRunnable(FeaturesAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The layout manager must be a LinearLayoutManager, otherwise the cast throws
     * ClassCastException.
     */
    @Override
    public void run() {
        ((LinearLayoutManager) adapter.recyclerView.getLayoutManager())
                .scrollToPositionWithOffset(position, 0);
    }
}
