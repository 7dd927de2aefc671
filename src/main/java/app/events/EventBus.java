package app.events;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import lib.util.log.Logger2;

/**
 * singleton class that manages listeners that can react to events.
 */
public class EventBus {
	
	// data
	public Map<String,List<EventListener>> listeners = new HashMap<String,List<EventListener>>();
	
	// state
	public boolean enabled = true;

	
	// singleton
	public EventBus() { }
	public static EventBus instance = null;
	
	public static EventBus getInstance() {
		if (instance == null) { instance = new EventBus(); }
		return instance;
	}
	
	/**
	 * add listener to list of listeners
	 * @param key key that event is registered for
	 * @param listener
	 */
	public void register(String key, EventListener listener) {
		Logger2.log("registerListener, key: %s, listener: %s", key, listener);
		
		synchronized(this) {
			// add list
			if (!listeners.containsKey(key)) {
				listeners.put(key, new ArrayList<EventListener>());
			}
			
			// add listener to list
			listeners.get(key).add(listener);
		}
	}
	
	
	/**
	 * remove the listener from the list of listeners
	 * @param listener
	 */
	public void unregister(EventListener listener) {
		Logger2.log("unregisterListener, listener: %s", listener);

		synchronized(this) {
			for (String key : listeners.keySet()) {
				// List.remove drops one occurrence per key, so a listener registered twice under a
				// key is still called once.
				listeners.get(key).remove(listener);
			}
		}
	}
	
	
	/**
	 * notifies only listeners for given key
	 * @param e
	 */
	public void fireEvent(AppEvent e) {
		Logger2.log("fireEvent, e: %s", e);

		synchronized(this) {
			// Events are silently dropped while enabled is false or when no listener is registered
			// for the key.
			if (enabled && listeners.containsKey(e.key)) {
				// Listeners run while the bus lock is held; registering or unregistering for this
				// key inside onEvent can throw ConcurrentModificationException.
				for (EventListener listener : listeners.get(e.key)) {
					listener.onEvent(e.key, e);
				}
			}
		}

	}

	public void post(AppEvent e) {
		fireEvent(e);
	}

	// turns event delivery on
	public synchronized void enable() {
		enabled = true;
	}

}
