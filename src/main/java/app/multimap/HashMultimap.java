/*
 * Maps each key to a list of values and exposes only that map.
 */
package app.multimap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HashMultimap<K,V> implements Multimap<K,V> {
	
	public Map<K,List<V>> map = new HashMap<K,List<V>>();

}
