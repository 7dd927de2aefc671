package app.brarerio;

/**
 * Marker interface with no members. BrareRioPresenter implements it.
 */
public interface BrareRioMarker {
}
