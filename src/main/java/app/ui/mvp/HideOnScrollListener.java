/*
 * Decides while scrolling when to hide or show something, calling shouldHide or shouldShow once
 * movement against the current state passes 64 px.
 */
package app.ui.mvp;

import app.ui.listeners.ScrollListener;

public abstract class HideOnScrollListener implements ScrollListener {

    public int scrollDelta = 0;
    public int lastOffset;
    public boolean hidden = false;

    public abstract boolean shouldHide();

    public abstract boolean shouldShow();

    @Override
    public void onScrolled(final int dx, final int dy) {
        timber.log.Timber.d("onScrollChanged: %d", dy);

        // dy is treated as an absolute offset, so the step is its change since the last call.
        // Example: offsets 0, 30 and 80 add 30 and 50, and the next call sees 80 > 64 and asks
        // shouldHide.
        final int delta = (dy - lastOffset);

        if (hidden && (scrollDelta < -64 || dy < 64)) {
            hidden = !shouldShow();
            scrollDelta = 0;
        } else if (!hidden && scrollDelta > 64) {
            hidden = !shouldHide();
            scrollDelta = 0;
        }
        if ((hidden && delta < 0) || (!hidden && delta > 0)) {
            scrollDelta += delta;
        }
        lastOffset = dy;
    }
}
