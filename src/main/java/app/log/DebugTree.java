package app.log;

import timber.log.Timber;

/**
 * The app's log tree: Timber's debug tree, tagging each line with the calling class.
 */
public class DebugTree extends Timber.DebugTree {
}
