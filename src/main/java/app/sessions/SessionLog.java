/*
 * Serializable record of one session: its name, time and key version, plus the LogItems added in
 * order through addEvent. time and keyVersion start at -1 and name starts at null.
 */
package app.sessions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.builder.ToStringBuilder;

@SuppressWarnings("serial")
public class SessionLog implements Serializable {
	
	public List<LogItem> events = new ArrayList<LogItem>();
	
	public long time = -1;
	public String name = null;
	public int keyVersion = -1;
	
	public SessionLog() { }
	

	@Override
	public String toString() {
		ToStringBuilder builder = new ToStringBuilder(this);
		
		// basic
		builder.append("time", time);
		builder.append("name", name);
		builder.append("keyVersion", keyVersion);
		
		// details
		builder.append("events", events);
		
		return builder.toString();
	}
	
	// instance methods
	public void addEvent(LogItem item) {
		// events is a public field and may have been set to null, so the list is recreated before
		// the item is appended.
		if (this.events == null) {
			this.events = new ArrayList<LogItem>();
		}
		this.events.add(item);
	}
	

}
