/*
 * Receives the finished entry list on the main thread and shows it. When reload is true it then
 * clears the view's selection by passing -1, as every bus-triggered load in FeaturePresenter
 * requests.
 */
package app.feature.mvp;

import java.util.List;

public final class ListLoadedConsumer implements io.reactivex.functions.Consumer {
    public final boolean reload;
    public final FeaturePresenter presenter;

    public ListLoadedConsumer(FeaturePresenter presenter, boolean reload) {
        this.presenter = presenter;
        this.reload = reload;
    }

    @Override
    public final void accept(Object o) {
        List it = (List) o;
        this.presenter.view.showFeatures(it);
        if (this.reload) {
            this.presenter.view.setSelected(-1);
        }
    }
}
