package app.events;

/**
 * Receives each fired event whose key it was registered under; key equals e.key.
 */
public interface EventListener {
	/**
	 * handler for publication of event
	 * 
	 * @param key key of event that was called
	 * @param e event
	 */
	public void onEvent(String key, AppEvent e);
}
