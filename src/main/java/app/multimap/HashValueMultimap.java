/*
 * Maps each key to a set of distinct values, creating the set on the first put. A lookup on an
 * absent key returns an empty list or a count of 0.
 */
package app.multimap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HashValueMultimap<K,V> implements ValueMultimap<K,V> {
	
	public Map<K,Set<V>> map = new HashMap<K,Set<V>>();
	
	@Override
	public void put(K key, V value) {
		Set<V> set = map.get(key);
		if (set == null) {
			set = new HashSet<V>();
			map.put(key, set);
		}
		set.add(value);
	}

	@Override
	public List<V> get(K key) {
		if (!map.containsKey(key)) { return new ArrayList<V>(); }
		// The returned list is a new ArrayList, so changing it leaves the stored set unchanged;
		// its order follows the HashSet.
		ArrayList<V> values = new ArrayList<V>();
		values.addAll(map.get(key));
		return values;
	}
	
	@Override
	public int count(K key) {
		if (map.containsKey(key)) {
			return map.get(key).size();
		}
		return 0;
	}
	
	@Override
	public void clear() {
		for (K key : new ArrayList<K>(map.keySet())) {
			Set<V> set = map.get(key);
			if (set != null) {
				set.clear();
			}
		}
		map.clear();
	}
	
	@Override
	public boolean remove(K key, V value) {
		if (map.containsKey(key)) {
			// Removing the last value leaves an empty set, so the key stays in map.
			return map.get(key).remove(value);
		}
		return false;
	}
}
