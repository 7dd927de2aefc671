package app.ui.listeners;

/**
 * Marks a receiver of the items a background task has collected. DownloadQueueTask hands its
 * queued DownloadItems to the screen through the implementing class.
 */
public interface ItemsCallback<T> {
}
