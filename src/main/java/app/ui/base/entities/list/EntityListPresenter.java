/*
 * Serves loaded entity items by position to an EntityListView; entities is filled by
 * EntitiesLoadedConsumer.
 */
package app.ui.base.entities.list;

import app.ui.base.entities.model.EntityItem;
import app.ui.mvp.BasePresenter;

import java.util.List;

public class EntityListPresenter extends BasePresenter<EntityListView> implements EntityListContract {

    public List<EntityItem> entities;

    public EntityListPresenter() {
    }


    @Override
    public Object getItem(int position) {
        // Positions outside 0 to size minus 1 yield null instead of throwing.
        return (position >= 0 && position < entities.size()) ? entities.get(position)
                : null;
    }

    @Override
    public int size() {
        // -1 means entities is still null.
        return (entities != null) ? entities.size() : -1;
    }
}
