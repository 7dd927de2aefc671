package app.feature.list.listener;

/**
 * A marker interface to bind list events to the {@link FeaturesAdapter} - one for groups and
 * another for children.
 */
public interface GroupSelectionListener {

}
