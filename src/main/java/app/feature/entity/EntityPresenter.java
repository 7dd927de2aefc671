package app.feature.entity;

import app.ui.mvp.BasePresenter;

/**
 * The presenter that finds the entityId for a provided factsheet path.
 */
public class EntityPresenter extends BasePresenter<EntityMvpView> implements EntityContract {


}
