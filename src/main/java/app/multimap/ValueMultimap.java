/*
 * Contract for maps that hold several values per key, each counted and removable.
 */
package app.multimap;

import java.util.List;

public interface ValueMultimap<K,V> {
	public void put(K key, V value);
	public List<V> get(K key);
	public int count(K key);
	public void clear();
	public boolean remove(K key, V value);
}
