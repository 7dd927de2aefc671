/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package app.why_discarded;

public interface WhyDiscardedMarker {
}
