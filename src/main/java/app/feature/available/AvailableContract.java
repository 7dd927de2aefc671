/*
 * Declares an empty contract interface with no methods to implement.
 */
package app.feature.available;

public interface AvailableContract {

}
