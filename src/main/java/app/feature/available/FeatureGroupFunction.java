package app.feature.available;

import app.features.model.FeatureEntry;
import app.util.AppUtils;
import com.belbeza.lucid.mobile.core.model.Feature;
import com.belbeza.lucid.mobile.core.model.State;
import java.util.List;

/**
 * Maps a feature to an observable of its list item. For features of type 1 the states of the
 * feature are loaded and set on the item.
 */
public final class FeatureGroupFunction implements io.reactivex.functions.Function {

    public final FeatureListPresenter presenter;

    public FeatureGroupFunction(FeatureListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Object apply(Object o) {
        Feature feature = (Feature) o;
        final FeatureEntry parent = new FeatureEntry(feature);
        // Only type 1 gets states attached. For example, a type 1 feature with ID 12 gets the
        // states of feature 12.
        if (1 == feature.getFeatureType()) {
            io.reactivex.Observable<FeatureEntry> parentFlow = io.reactivex.Observable.just(parent);
            final int parentId = feature.getId();
            final FeatureStatesCallable dbCallable = new FeatureStatesCallable(presenter, parentId);
            final io.reactivex.Observable<List<State>> statesFlow = AppUtils.onAssembly(new io.reactivex.internal.operators.observable.ObservableFromCallable<>(dbCallable));
            // The parent and its states are combined through GroupChildrenMerger, which sets the
            // states on the same parent object.
            return io.reactivex.Observable.zip(parentFlow, statesFlow, GroupChildrenMerger.INSTANCE);
        } else {
            // This is an item by itself
            return io.reactivex.Observable.just(parent);
        }
    }
}
