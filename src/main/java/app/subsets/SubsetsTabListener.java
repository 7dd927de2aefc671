/*
 * Reloads the subset list whenever the user switches tabs. The activity maps the selected tab's
 * position to a subset type, which is passed to the activity's presenter; that presenter must be a
 * SubsetsPresenter. Reselecting a tab only logs, and leaving a tab does nothing.
 */
package app.subsets;

import timber.log.Timber;
import com.google.android.material.tabs.TabLayout;
import com.belbeza.lucid.mobile.app.views.subsets.SubsetsActivity;

public class SubsetsTabListener implements TabLayout.OnTabSelectedListener {

    public final SubsetsActivity activity;

    public SubsetsTabListener(SubsetsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        Timber.d("onTabSelected, position: %d", tab.getPosition());
        ((SubsetsPresenter) activity.presenter).loadSubsets(activity.tabPositionToSubsetType(tab.getPosition()));
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Timber.d("onTabReselected, position: %d", tab.getPosition());
    }
}
