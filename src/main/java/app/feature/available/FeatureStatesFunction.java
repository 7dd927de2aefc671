package app.feature.available;

import app.data.media.ImageQueries;
import app.util.AppUtils;
import java.util.List;

/**
 * A flow step that loads the state IDs of the received feature ID and maps them to their images.
 */
public final class FeatureStatesFunction implements io.reactivex.functions.Function {

    public final FeatureListPresenter presenter;

    public FeatureStatesFunction(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object o) {
        Integer parentId = (Integer) o;
        // A new callable is built for each received ID, so each one queries only its own feature's
        // state IDs.
        final FeatureStateIdsCallable stateCallable = new FeatureStateIdsCallable(presenter, parentId);
        final io.reactivex.Observable<List<Integer>> statesFlow = AppUtils.onAssembly(new io.reactivex.internal.operators.observable.ObservableFromCallable<>(stateCallable));
        return statesFlow.map(ImageQueries::getImagesForStates);
    }
}
