/*
 * Marker interface with no methods, implemented by CountTable.
 */
package app.multimap;

public interface Table<ROW,COL> {

}
