/*
 * Pairs an author with a list of keys and finds a key by its id with a linear scan.
 */
package app.keys;

import java.util.List;

/**
 * wrapper for the author and the list of keys
 *
 */
@SuppressWarnings("serial")
public class KeyCollection {
	public Author author;
	public List<Key> keys;
	
	public KeyCollection() { }
	
	/**
	 * Returns the first key whose id equals keyId, or null when keys is null or no key matches.
	 */
	public Key findKeyById(int keyId) {
		if (keys != null) {
			for (Key key : keys) {
				if (key.id == keyId) {
					return key;
				}
			}
		}
		return null;
	}


	@Override
	public String toString() {
		String str = "";

		str += "author=" + author;
		str += ",keys=" + keys;
		
		return "Keys[" + str + "]";
	}
}
