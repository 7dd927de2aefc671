/*
 * Serializable author record holding a name and a URI, both printed by toString for logging.
 */
package app.keys;

import java.io.Serializable;

@SuppressWarnings("serial")
public class Author implements Serializable {
	public String name;
	public String uri;
	
	public Author() { }

	
	// logger
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("Author[");
		
		builder.append("name=" + name);
		builder.append(",uri=" + uri);
		
		return builder.append("]").toString();
	}
}
