package app.ui.base.entities.events;

import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;
import app.ui.base.entities.model.EntityItem;
import app.ui.base2.BasePresenter;
import app.ui.base2.BaseView;

import java.util.List;

public class EntityListEventPresenter extends BasePresenter
        implements EventsListContract, EventListener {

    public List<EntityItem> entities;

    public EntityListEventPresenter() {
    }


    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null; entities must be loaded first.
        return (position >= 0 && position < entities.size()) ? entities.get(position)
                : null;
    }

    @Override
    public int size() {
        // -1 means nothing loaded yet, unlike an empty list.
        return (entities != null) ?
                entities.size() :
                -1;
    }

    @Override
    public void attach(BaseView view) {
        // The cast makes attaching any other view type fail at once, not in later callbacks.
        super.attach((EntityListEventView) view);
        // Listening starts only after the view is set.
        EventBus.getInstance().register("init_key", this);
        EventBus.getInstance().register("restart_key", this);
        EventBus.getInstance().register("restore_session", this);
        EventBus.getInstance().register("subsets_changed", this);
        EventBus.getInstance().register("entities_discarded", this);
        EventBus.getInstance().register("entities_restored", this);
    }

    @Override
    public void detach() {
        super.detach();
        // Removes this listener from every key registered in attach.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onEvent(String key, AppEvent event) {
        l.a.a.d.j("onEvent: %s", key);
        // Init, restart, session restore and subset changes also fire onRestoreComplete after
        // loading; discards and restores only reload.
        boolean reload = false, updateData = false;

        if ("init_key".equals(key) || "restart_key".equals(key) || "restore_session".equals(key) || "subsets_changed".equals(key)) {
            updateData = true;
            reload = true;
        } else if ("entities_discarded".equals(key) || "entities_restored".equals(key)) {
            reload = true;
        }
        if (reload) {
            l.a.a.d.a("onEvent, key: %s - reloading data...", key);
            loadEntities(updateData);
        }
        // Called directly here, not from the load's consumer, so it does not wait for new
        // entities.
        if ("subsets_changed".equals(key)) {
            ((EntityListEventView) view).onSubsetsChanged();
        }
    }

    /**
     * Each call adds a subscription to disposables; reload decides whether onRestoreComplete
     * follows showEntities.
     */
    public final void loadEntities(final boolean reload) {
        l.a.a.d.a("loadEntities...");
        // SessionLoader supplies ids, EventsLoadEntitiesFunction loads them, EventsItemMapper
        // converts each entity, then EventsLoadedConsumer gets the list.
        disposables.c(new g.a.l.e.a.d_2<>(SessionLoader.INSTANCE)
                .e(new EventsLoadEntitiesFunction(EntityListEventPresenter.this))
                .b(g.a.b::c)
                .b(new EventsItemMapper(EntityListEventPresenter.this))
                .j()
                .e(g.a.m.a.b)
                .a(g.a.h.a.a.a())
                .b(new EventsLoadedConsumer(EntityListEventPresenter.this, reload),
                        new EventsLoadFailureConsumer(EntityListEventPresenter.this)));
    }
}
