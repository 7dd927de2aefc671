/*
 * Carries an event's key, which decides the listeners it reaches, plus an optional payload that
 * stays null when the one-argument constructor is used.
 */
package app.events;

import java.io.Serializable;

/**
 * holds the event
 */
@SuppressWarnings("serial")
public class AppEvent implements Serializable {
	public final String key;
	public Object value=null;
	
	public AppEvent(String key) {
		this.key = key;
	}
	
	public AppEvent(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	@Override
	public String toString() {
		return "AppEvent["
		+ "key=" + key
		+ ",value=" + value
		+ "]";
	}
	
}
