package app.feature.available;

import java.util.List;

/**
 * Passes the loaded features to the list view and, unless the selected ID is -1, selects that item.
 */
public final class FeatureLoadedConsumer implements io.reactivex.functions.Consumer {

    public final FeatureListPresenter presenter;
    public final int featureId;
    public final int selectedId;

    public FeatureLoadedConsumer(FeatureListPresenter presenter, int featureId, int selectedId) {
        this.presenter = presenter;
        this.featureId = featureId;
        this.selectedId = selectedId;
    }

    @Override
    public void accept(Object o) {
        List features = (List) o;
        // The features are shown before setSelected runs, so the selection applies to the new
        // list.
        presenter.view.showFeatures(featureId, features);
        // -1 means nothing is selected.
        if (selectedId != -1) {
            presenter.view.setSelected(selectedId);
        }
    }
}
