/*
 * Marker interface with no methods, implemented by HashMultimap.
 */
package app.multimap;

public interface Multimap<K,V> {

}
