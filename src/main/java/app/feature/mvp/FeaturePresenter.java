/*
 * Presenter for FeatureView that turns bus events into loads of either all matched features or a
 * single feature. loadFeatures gets the matched features from FeaturesLoader, converts each with
 * toFeatureEntry, and delivers the whole list on the main thread to ListLoadedConsumer.
 * loadFeature does the same for one id and hands the entry to FeatureEntryConsumer. toFeatureEntry
 * builds a display name from the group chain and, for features of type 1, joins in their matched
 * states. attach registers six keys and detach unregisters them.
 */
package app.feature.mvp;

import com.belbeza.lucid.mobile.app.database.DatabaseHelper;
import com.belbeza.lucid.mobile.core.model.Feature;

import app.core.MainApplication;
import app.selection.FeatureSelectionEvent;
import app.key.player.core.client.task.UnselectFeatureTask;
import app.ui.mvp.BasePresenter;
import app.ui.mvp.BaseView;
import app.features.model.FeatureEntry;
import app.util.AppUtils;
import app.matching.MatchingEngine;
import app.events.AppEvent;
import app.events.EventBus;
import app.events.EventListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableFromCallable;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads features and their states for {@link FeatureView}.
 *
 */
public class FeaturePresenter extends BasePresenter<FeatureView>
    implements FeatureListContract, EventListener {

  @Override
  public void attach(BaseView view) {
    super.attach((FeatureView) view);

    EventBus.getInstance().register("init_key", this);
    EventBus.getInstance().register("restart_key", this);
    EventBus.getInstance().register("feature_selected", this);
    EventBus.getInstance().register("state_selected", this);
    // a restored session or new subsets replace the selections, so the list is reloaded
    EventBus.getInstance().register("restore_session", this);
    EventBus.getInstance().register("subsets_changed", this);

  }

  @Override
  public void onEvent(String key, AppEvent event) {
    // All four keys run a full reload with reload set to true, which makes ListLoadedConsumer
    // clear the selection once the list is shown.
    if ("init_key".equals(key) || "restart_key".equals(key)
        || "restore_session".equals(key) || "subsets_changed".equals(key)) {
      loadFeatures(true);

    } else if ("feature_selected".equals(key)) {
      FeatureSelectionEvent payload = (FeatureSelectionEvent) event.value;
      int featureId = payload.id;
      boolean selected = payload.selected;

      Timber.d("handleFeatureSelected: %d:%b", featureId, selected);
      loadFeature(featureId);

    } else if ("state_selected".equals(key)) {
      FeatureSelectionEvent payload = (FeatureSelectionEvent) event.value;
      int stateId = payload.id;
      boolean selected = payload.selected;

      Timber.d("handleStateSelected: %d:%b", stateId, selected);
      // A state event reloads only the feature that owns the state, found through its id.
      int featureId = AppUtils.getFeatureIdForState(stateId);
      loadFeature(featureId);
    }
  }

  @Override
  public void detach() {
    super.detach();
    EventBus.getInstance().unregister(this);
  }




  public final void loadFeature(int featureId) {
    Timber.d("loadFeature: %d", featureId);

    // The single entry reaches FeatureEntryConsumer on the main thread; a failed query or
    // conversion goes to ErrorConsumer instead.
    disposables.add(new ObservableFromCallable<>(new FeatureLoader(featureId))
        .flatMap(this::toFeatureEntry)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new FeatureEntryConsumer(this), new ErrorConsumer(this),
            Functions.EMPTY_ACTION, Functions.emptyConsumer()));
  }


  public final void loadFeatures(final boolean reload) {
    Timber.d("loadFeatures...");

    // Each matched feature becomes one entry, and toList waits for all of them. If no features
    // match, an empty list is still delivered to ListLoadedConsumer.
    disposables.add(new ObservableFromCallable<List<? extends Feature>>(new FeaturesLoader(this))
        .flatMap(Observable::fromIterable)
        .flatMap(this::toFeatureEntry)
        .toList()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ListLoadedConsumer(this, reload),
            new FeatureErrorConsumer(this)));
  }


  /**
   * Name rules: a list name wins; otherwise a feature with a positive group id gets its ancestors'
   * names prefixed; otherwise the plain name is used. Type-1 features also wait for their states
   * before the entry is emitted.
   */
  public final Observable<FeatureEntry> toFeatureEntry(final Feature feat) {
    final FeatureEntry result = new FeatureEntry(feat);
    if (feat.hasListName()) {
      result.name = feat.getListName();

    } else if (feat.getGroupId() > 0) {
      // prefix the name with the names of its parent groups
      StringBuilder name = new StringBuilder();
      name.append(feat.getName());

      try {
        Feature group = feat;
        // The walk climbs until a group id of -1 or the first ancestor that has a list name.
        // Example: "Leaf" in group "Shape", whose group id is -1, becomes "Shape > Leaf"; if
        // "Shape" had list name "Form", the walk stops at "Form > Leaf".
        while (group.getGroupId() != -1) {
          group = AppUtils.getDatabase().getFeatureDao().getFeature(group.getGroupId());
          if (group.hasListName()) {
            name.insert(0, group.getListName().concat(" > "));
            break;
          }
          name.insert(0, group.getName().concat(" > "));
        }
      } catch (Exception ex) {
        // skip SQL errors, keeping the name built so far
        if (!(ex instanceof SQLException)) {
          // Any exception other than SQLException is rethrown and ends up in the subscriber's
          // error handler.
          throw (RuntimeException) ex;
        }
      }
      result.name = name.toString();

    } else {
      result.name = feat.getName();
    }
    // Comments are always cleared on the new entry, whichever naming branch ran.
    result.comments = null;

    if (1 == feat.getFeatureType()) {
      // features of type 1 also carry their matched states
      Observable<FeatureEntry> source = Observable.just(result);

      // zip pairs the single entry with the states result, and StatesMerger puts the states onto
      // the entry before it is emitted.
      Observable statesObservable = AppUtils.asObservable(
          new ObservableFromCallable<>(new StatesLoader(this, feat.getId())));

      return Observable.zip(source, statesObservable, StatesMerger.INSTANCE);

    } else {
      return Observable.just(result);
    }
  }


  public void unselectFeature(int featureId) {
    // The loading indicator shown here is hidden by FeatureRefreshAction once the task reports
    // back.
    view.showLoading("Unselecting feature...");
    UnselectFeatureTask task = new UnselectFeatureTask(featureId);
    task.callback = new FeatureRefreshAction(this, featureId);
    task.execute();
  }

  public static DatabaseHelper getDatabaseHelper() {
    return MainApplication.getInstance().getDatabaseHelper();
  }

  public static MatchingEngine getMatchingEngine() {
    // The application's player key serves as the matching engine; its matched feature and state
    // sets filter every loader in this package.
    return MainApplication.getInstance().getPlayerKey();
  }

}
