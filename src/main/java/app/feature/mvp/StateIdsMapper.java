package app.feature.mvp;

import app.data.media.ImageQueries;
import app.util.AppUtilsKt;

public final class StateIdsMapper implements g.a.k.d_2 {
    public final FeaturePresenter presenter;

    public StateIdsMapper(FeaturePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object a(Object o) {
        // The id goes to StateIdsLoader, so images come only for that feature's matched states.
        Integer it = (Integer) o;
        StateIdsLoader idsLoader = new StateIdsLoader(this.presenter, it);
        return AppUtilsKt.asObservable(new g.a.l.e.a.d_2<>(idsLoader)).e(ImageQueries::getImagesForStates);
    }
}
