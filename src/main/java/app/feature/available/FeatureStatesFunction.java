package app.feature.available;

import app.data.media.ImageQueries;
import app.util.AppUtilsKt;
import java.util.Set;

/**
 * A flow step that loads the state IDs of the received feature ID and maps them to their images.
 */
public final class FeatureStatesFunction implements g.a.k.d_2 {

    public final FeatureListPresenter presenter;

    public FeatureStatesFunction(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object a(Object o) {
        Integer parentId = (Integer) o;
        // A new callable is built for each received ID, so each one queries only its own feature's
        // state IDs.
        final FeatureStateIdsCallable stateCallable = new FeatureStateIdsCallable(presenter, parentId);
        final g.a.b<Set<Integer>> statesFlow = AppUtilsKt.onAssembly(new g.a.l.e.a.d_2<>(stateCallable));
        return statesFlow.e(ImageQueries::getImagesForStates);
    }
}
