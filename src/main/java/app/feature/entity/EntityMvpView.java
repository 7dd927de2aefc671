package app.feature.entity;

import app.ui.mvp.BaseView;

/**
 * The View component for {@link EntityPresenter}
 */
public interface EntityMvpView extends BaseView {

    /**
     * Receives the entityId that EntityIdResolver picked, unboxed from Integer.
     */
    void showEntityId(int entityId);
}
