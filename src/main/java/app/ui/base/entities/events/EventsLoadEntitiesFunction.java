/*
 * Turns the id set from SessionLoader into entities through the database helper's entity DAO.
 */
package app.ui.base.entities.events;

import io.reactivex.functions.Function;

import com.belbeza.lucid.mobile.core.model.Entity;

import app.core.MainApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class EventsLoadEntitiesFunction implements Function<Set<Integer>, List<Entity>> {

    public final EntityListEventPresenter presenter;

    public EventsLoadEntitiesFunction(EntityListEventPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final List<Entity> apply(Set<Integer> entityIds) {
        try{
            return MainApplication.getInstance().getDatabaseHelper().getEntityDao().
                    getEntities(entityIds);
        } catch (SQLException e){
            return new ArrayList<>();
        }
    }
}
