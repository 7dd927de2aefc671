/*
 * Rx function that maps a feature id to an Observable of images. StateIdsLoader supplies the
 * feature's matched state ids, and ImageQueries.getImagesForStates turns those ids into images.
 */
package app.feature.mvp;

import app.data.media.ImageQueries;
import app.util.AppUtils;

import java.util.List;

public final class StateIdsMapper implements io.reactivex.functions.Function {
    public final FeaturePresenter presenter;

    public StateIdsMapper(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object apply(Object o) {
        Integer it = (Integer) o;
        StateIdsLoader idsLoader = new StateIdsLoader(this.presenter, it);
        return AppUtils.asObservable(new io.reactivex.internal.operators.observable.ObservableFromCallable<List<Integer>>((java.util.concurrent.Callable) idsLoader)).map(ImageQueries::getImagesForStates);
    }
}
