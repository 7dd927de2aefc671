/*
 * Callable that returns the state ids of one feature, keeping only those in the matching engine's
 * matched-state set, as a new ArrayList.
 */
package app.feature.mvp;

import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class StateIdsLoader implements Callable<List<? extends Integer>> {
    public final FeaturePresenter presenter;
    public final int featureId;

    public StateIdsLoader(FeaturePresenter presenter, int featureId) {
        this.presenter = presenter;
        this.featureId = featureId;
    }

    @Override
    public final List<Integer> call() throws Exception {
        Set matchedStates = AppUtils.toIntSet(this.presenter.getMatchingEngine().matchedStates);
        List stateIdsForFeature = FeaturePresenter.getDatabaseHelper().getStateDao().getStateIdsForFeature(this.featureId);
        // Removal runs from the last index down, so a removal never shifts entries still to be
        // checked. Example: ids [4, 7, 9] with matched {7} drops 9, keeps 7 and drops 4, giving
        // [7]. An empty list skips the loop.
        int indexOfLast = stateIdsForFeature.size() - 1;
        if (0 <= indexOfLast) {
            int i = indexOfLast;
            while (true) {
                if (!matchedStates.contains(stateIdsForFeature.get(i))) {
                    // i is a primitive int, so this removes by index rather than by value.
                    stateIdsForFeature.remove(i);
                }
                if (i == 0) {
                    break;
                }
                i += -1;
            }
        }
        return new ArrayList(stateIdsForFeature);
    }
}
