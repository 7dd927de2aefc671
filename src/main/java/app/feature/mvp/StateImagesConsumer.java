/*
 * Rx consumer that shows a loaded list of images in the presenter's view for one fixed state.
 */
package app.feature.mvp;

import java.util.List;

public final class StateImagesConsumer implements io.reactivex.functions.Consumer {
    public final FeaturePresenter presenter;
    /**
     * Fixed for the consumer's life, so each state whose images load needs its own instance.
     */
    public final int stateId;

    public StateImagesConsumer(FeaturePresenter presenter, int stateId) {
        this.presenter = presenter;
        this.stateId = stateId;
    }

    /**
     * Images are shown under the stateId given at construction, not one taken from the list.
     */
    @Override
    public final void accept(Object o) {
        List it = (List) o;
        this.presenter.view.showImages(this.stateId, it);
    }
}
