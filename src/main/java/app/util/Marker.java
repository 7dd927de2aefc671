/*
 * Empty interface with no members; implementing it adds no methods.
 */
package app.util;

public interface Marker {

}
