/*
 * View side of the event-driven entity list, called from EntityListEventPresenter and
 * EventsLoadedConsumer.
 */
package app.ui.base.entities.events;

import app.ui.base.entities.model.EntityItem;
import app.ui.mvp.BaseView;

import java.util.List;

public interface EntityListEventView extends BaseView {

    void showEntities(List<EntityItem> entities);

    void onSubsetsChanged();

    void onRestoreComplete();
}
