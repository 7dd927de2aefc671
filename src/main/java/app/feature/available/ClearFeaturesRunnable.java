package app.feature.available;

import com.belbeza.lucid.mobile.app.views.features.available.AvailableFragment;

/**
 * Resets the adapter's expansion tracking. Both sets are emptied before notifyDataSetChanged runs.
 */
public final class ClearFeaturesRunnable implements Runnable {

    public final AvailableFragment fragment;

    public ClearFeaturesRunnable(AvailableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Clear the adapter's collections and notify its observers of the change
        fragment.adapter.expandedComments.clear();
        fragment.adapter.expandedGroups.clear();
        fragment.adapter.notifyDataSetChanged();
    }
}
