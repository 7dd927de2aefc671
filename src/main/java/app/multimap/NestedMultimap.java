/*
 * Two-level multimap: the first key selects a HashValueMultimap, which is created on the first
 * put, and the second key selects a set of values inside it.
 */
package app.multimap;

import java.util.HashMap;
import java.util.Map;

public class NestedMultimap<K,V> {
	
	public Map<K,ValueMultimap<K,V>> multimaps = new HashMap<K,ValueMultimap<K,V>>();
	
	// instance
	public void put(K key1, K key2, V value) {
		ValueMultimap<K,V> multimap = multimaps.get(key1);
		if (multimap == null) {
			multimap = new HashValueMultimap<K,V>();
			multimaps.put(key1, multimap);
		}
		multimap.put(key2, value);
	}
	
	public int count(K key1, K key2) {
		if (multimaps.containsKey(key1)) {
			// When the first key has no inner multimap, count returns 0 and remove returns false.
			return multimaps.get(key1).count(key2);
		}
		return 0;
	}
	
	public boolean remove(K key1, K key2, V value) {
		if (multimaps.containsKey(key1)) {
			return multimaps.get(key1).remove(key2, value);
		}
		return false;
	}
}
