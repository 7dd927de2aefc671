/*
 * Receives the adapter position of a grid image the user clicked.
 */
package app.gallery;

public interface PageListener {
    void onPositionClicked(int position);
}
