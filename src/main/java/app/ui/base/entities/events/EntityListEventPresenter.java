/*
 * Presents a list of entities that the app-wide event bus keeps current. attach registers for six
 * event keys and detach unregisters them. Each matching event starts loadEntities, which reads ids
 * from SessionLoader, loads those entities from the database and wraps each as an EntityItem on an
 * io thread. It then hands the list to EventsLoadedConsumer on the main thread, which stores it in
 * entities and shows it.
 */
package app.ui.base.entities.events;

import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;
import app.ui.base.entities.model.EntityItem;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class EntityListEventPresenter extends BasePresenter<EntityListEventView>
        implements EventsListContract, EventListener {

    public List<EntityItem> entities;

    public EntityListEventPresenter() {
    }


    @Override
    public Object getItem(int position) {
        return (position >= 0 && position < entities.size()) ? entities.get(position)
                : null;
    }

    @Override
    public int size() {
        // -1 is returned while entities is still null, as before the first load completes; 0 means
        // a load produced an empty list.
        return (entities != null) ?
                entities.size() :
                -1;
    }

    @Override
    public void attach(BaseView view) {
        super.attach((EntityListEventView) view);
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
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onEvent(String key, AppEvent event) {
        Timber.v("onEvent: %s", key);
        boolean reload = false, updateData = false;

        // The session and subset events set updateData, which reaches EventsLoadedConsumer and
        // triggers onRestoreComplete after the list is shown; the discard and restore events only
        // reload the list.
        if ("init_key".equals(key) || "restart_key".equals(key) || "restore_session".equals(key) || "subsets_changed".equals(key)) {
            updateData = true;
            reload = true;
        } else if ("entities_discarded".equals(key) || "entities_restored".equals(key)) {
            reload = true;
        }
        if (reload) {
            Timber.d("onEvent, key: %s - reloading data...", key);
            loadEntities(updateData);
        }
        // onSubsetsChanged runs immediately, before the asynchronous reload started above has
        // delivered its list.
        if ("subsets_changed".equals(key)) {
            view.onSubsetsChanged();
        }
    }

    public final void loadEntities(final boolean reload) {
        Timber.d("loadEntities...");
        disposables.add(Observable.fromCallable(SessionLoader.INSTANCE)
                .map(new EventsLoadEntitiesFunction(this))
                .flatMap(Observable::fromIterable)
                .flatMap(new EventsItemMapper(this))
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EventsLoadedConsumer(this, reload),
                        new EventsLoadFailureConsumer(this)));
    }
}
