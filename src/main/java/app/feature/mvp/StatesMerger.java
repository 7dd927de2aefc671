/*
 * Combiner for Observable.zip in toFeatureEntry; it sets the loaded list as the entry's states and
 * returns that same entry object.
 */
package app.feature.mvp;

import app.features.model.FeatureEntry;

import java.util.List;

/**
 * Attaches the loaded states to a feature item.
 */
public final class StatesMerger implements io.reactivex.functions.BiFunction {

  public static final StatesMerger INSTANCE = new StatesMerger();

  @Override
  public final Object apply(Object t1, Object t2) {
    FeatureEntry item = (FeatureEntry) t1;
    item.states = (List) t2;
    return item;
  }
}
