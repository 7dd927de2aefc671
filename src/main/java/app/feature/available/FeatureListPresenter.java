/*
 * Presenter for the available-features screen. It listens on the event bus and reloads a feature
 * list off the main thread, and it hands selection events to consumers on the main thread.
 * loadFeatures stores its parent id in selectedFeatureId. onEvent reuses that id on every reload
 * and checks it to decide whether to clear the view first. attach must run before any event
 * arrives, since onEvent uses the view; detach unregisters the presenter from the bus.
 */
package app.feature.available;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;

import app.core.MainApplication;
import app.selection.FeatureSelectionEvent;
import app.key.player.core.client.task.UnselectFeatureTask;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;
import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

public class FeatureListPresenter extends BasePresenter<FeatureListView>
    implements AvailableContract, EventListener {

  /** Id given to the last loadFeatures call; -1 until then. */
  public int selectedFeatureId = -1;


  @Override
  public void onEvent(String key, AppEvent event) {
    Timber.v("onEvent: %s", key);
    boolean reload = false;
    boolean clear = false;

    if ("init_key".equals(key)
        || "restart_key".equals(key)
        || "restore_session".equals(key)
        || "subsets_changed".equals(key)) {
      // Clearing happens only while selectedFeatureId is still -1. Example: the first init_key
      // clears the view and calls loadFeatures(-1, -1), which leaves the id at -1, so later reload
      // events keep clearing until a load with another parent runs.
      clear = (selectedFeatureId == -1);
      reload = true;

    } else if ("subsets_changed".equals(key)
        || "features_changed".equals(key)) {
      reload = true;

    } else if ("feature_selected".equals(key)) {
      // The payload is cast to FeatureSelectionEvent, so a payload of another shape throws
      // ClassCastException here.
      FeatureSelectionEvent payload = (FeatureSelectionEvent) event.value;
      int featureId = payload.id;
      boolean selected = payload.selected;

      Timber.d("handleFeatureSelected: %d:%b", featureId, selected);

      // The feature id is re-emitted so that SelectFeatureConsumer receives it on the main thread;
      // the subscription is kept in disposables with the presenter's other work.
      disposables.add(Observable.just(featureId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new SelectFeatureConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));

    } else if ("state_selected".equals(key)) {
      FeatureSelectionEvent payload = (FeatureSelectionEvent) event.value;
      int stateId = payload.id;
      boolean selected = payload.selected;

      Timber.d("handleStateSelected: %d:%b", stateId, selected);

      disposables.add(Observable.just(stateId)
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new StateIdConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer()));
    }

    if (reload) {
      Timber.d("onEvent, key: %s - reloading data...", key);
      if (clear) {
        view.clearFeatures();
      }
      // Every reload reuses the last parent id and passes -1 as the selected feature.
      loadFeatures(selectedFeatureId, -1);
    }

    // subsets_changed has already started a reload in the first branch; the view gets its own
    // notice after that load has begun.
    if ("subsets_changed".equals(key)) {
      view.onSubsetsChanged();
    }
  }

  @Override
  public void detach() {
    super.detach();
    EventBus.getInstance().unregister(this);
  }

  @Override
  public void attach(BaseView view) {
    super.attach((FeatureListView) view);

    // Each registered key is routed to onEvent; a key not listed here never reaches this
    // presenter.
    EventBus.getInstance().register("init_key", this);
    EventBus.getInstance().register("restart_key", this);
    EventBus.getInstance().register("feature_selected", this);
    EventBus.getInstance().register("state_selected", this);
    EventBus.getInstance().register("features_changed", this);
    EventBus.getInstance().register("subsets_changed", this);
    EventBus.getInstance().register("restore_session", this);
  }

  public void loadFeatures(int parentId, int selectedFeature) {
    Timber.d("loadFeatures: %d, feature: %d", parentId, selectedFeature);
    // The id is stored before the asynchronous chain starts, so a reload that arrives while this
    // load is running uses the new parent.
    selectedFeatureId = parentId;

    // The callable's result is mapped with parentId, cast to an Iterable and flattened, each item
    // is expanded by FeatureGroupFunction, and all results are collected into one list. The work
    // runs on the io scheduler and the list is delivered on the main thread; errors, including a
    // failed cast, go to FeatureErrorConsumer.
    disposables.add(new ObservableFromCallable<>(ActiveFeaturesCallable.INSTANCE)
        .map(new FeaturesLoader(this, parentId))
        .flatMap(o -> Observable.fromIterable((Iterable<Object>) o))
        .flatMap(new FeatureGroupFunction(this))
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new FeatureLoadedConsumer(this, parentId, selectedFeature),
            new FeatureErrorConsumer(this)));
  }

  public void unselectFeature(int featureId) {
    // The loading indicator is shown before the task starts; the task result goes to
    // FeatureSelectCallback with the same id.
    view.showLoading("Unselecting feature...");
    UnselectFeatureTask task = new UnselectFeatureTask(featureId);
    task.callback = new FeatureSelectCallback(this, featureId);
    task.execute();
  }

  public static DatabaseHelper getDatabaseHelper() {
    return MainApplication.getInstance().getDatabaseHelper();
  }

}
