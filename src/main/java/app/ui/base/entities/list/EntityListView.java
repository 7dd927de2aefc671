/*
 * View contract that receives the entity items loaded for the plain list.
 */
package app.ui.base.entities.list;

import app.ui.base.entities.model.EntityItem;
import app.ui.mvp.BaseView;

import java.util.List;

public interface EntityListView extends BaseView {

    void showEntities(List<EntityItem> entities);
}
