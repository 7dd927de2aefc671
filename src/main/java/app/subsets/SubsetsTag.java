/*
 * Marker interface with no members, implemented by SubsetsPresenter.
 */
package app.subsets;

public interface SubsetsTag {}
