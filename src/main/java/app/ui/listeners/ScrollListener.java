/*
 * Callback that receives the horizontal and vertical scroll amounts, dx and dy.
 */
package app.ui.listeners;

public interface ScrollListener {
    void onScrolled(int dx, int dy);
}
