/*
 * One entry in a session log: a byte event type, the id of the item it applies to, and an optional
 * string value. The fields are declared with -1 defaults, but each constructor sets both the type
 * and the id.
 */
package app.sessions;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class LogItem {
	// what change occurred
	public byte eventType = -1;
	
	// what item it was done to (if applicable)
	public int itemId = -1;
	
	// value
	public String value;

	// constructors
	public LogItem(byte eventType, int itemId) {
		this.eventType = eventType;
		this.itemId = itemId;
	}
	
	public LogItem(byte eventType, int itemId, String value) {
		this.eventType = eventType;
		this.itemId = itemId;
		this.value = value;
	}
	
	/**
	 * The copy shares the same value string, which is immutable in Java.
	 */
	public LogItem(LogItem item) {
		this.eventType = item.eventType;
		this.itemId = item.itemId;
		this.value = item.value;
	}
	
	
	// logger
	@Override
	public String toString() {
		// ToStringBuilder prints each field as a name=value pair.
		ToStringBuilder builder = new ToStringBuilder(this);
		
		builder.append("eventType", eventType);
		builder.append("itemId", itemId);
		builder.append("value", value);

		return builder.toString();
	}
	
}
