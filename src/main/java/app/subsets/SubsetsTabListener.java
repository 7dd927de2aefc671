package app.subsets;

import timber.log.Timber;
import com.google.android.material.tabs.TabLayout;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

public class SubsetsTabListener implements TabLayout.d_2 {

    public final SubsetsActivity activity;

    public SubsetsTabListener(SubsetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(TabLayout.g_2 tab) {

    }

    /**
     * Reloads the list with the subset type mapped from the selected tab's position.
     */
    @Override
    public void b(TabLayout.g_2 tab) {
        Timber.d("onTabSelected, position: %d", tab.d);
        ((SubsetsPresenter) activity.presenter).loadSubsets(activity.tabPositionToSubsetType(tab.d));
    }

    @Override
    public void c(TabLayout.g_2 tab) {
        // Only logs. The list already showing is kept.
        Timber.d("onTabReselected, position: %d", tab.d);
    }
}
