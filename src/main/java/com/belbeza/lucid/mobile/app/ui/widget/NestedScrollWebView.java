/*
 * A WebView that acts as a nested-scrolling child, so a supporting parent can take part of each
 * vertical drag before and after the page scrolls. The nested-scroll methods forward to
 * NestedScrollingChildHelper, using TYPE_TOUCH where the helper takes a type. onTouchEvent works
 * on a copy of each event shifted by the running scrollOffsetY. That keeps the coordinates the web
 * view sees steady while the view itself moves in the window as the parent consumes scroll. lastY
 * and scrollOffsetY carry state from ACTION_DOWN to the end of the gesture.
 */
package com.belbeza.lucid.mobile.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends WebView implements NestedScrollingChild {

    /**
     * The helper fills this with how far the view moved in its window during a dispatch; index 1
     * is y.
     */
    private final int[] scrollOffset = new int[2];
    /**
     * The parent fills this with how much of the offered scroll it consumed; index 1 is y.
     */
    private final int[] scrollConsumed = new int[2];
    private NestedScrollingChildHelper childHelper;

    private int lastY;
    /**
     * Total window shift during the current gesture, reset on ACTION_DOWN.
     */
    private int scrollOffsetY;


    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper must exist before setNestedScrollingEnabled, which forwards to it.
        this.childHelper = new NestedScrollingChildHelper(this);

        setNestedScrollingEnabled(true);
    }


    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, ViewCompat.TYPE_TOUCH);
    }


    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent(ViewCompat.TYPE_TOUCH);
    }


    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The offsets below are applied to a copy, so the caller's event is left unchanged.
        MotionEvent eventCopy = MotionEvent.obtain(event);
        final int action = eventCopy.getActionMasked();
        boolean result = false;

        if (action == MotionEvent.ACTION_DOWN) {
            scrollOffsetY = 0;
        }

        // Read before the event is offset, so lastY tracks the raw finger position.
        int offsetY = (int) eventCopy.getY();
        eventCopy.offsetLocation(0, scrollOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                result = super.onTouchEvent(eventCopy);
                lastY = offsetY;
                // Starts a vertical nested scroll, letting a parent join the gesture.
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;

            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. For example, lastY 300 and y 280 give deltaY
                // 20; if the parent consumes 15 of it, 5 remain for the page.
                int deltaY = lastY - offsetY;
                if (dispatchNestedPreScroll(0, deltaY, scrollConsumed, scrollOffset)) {
                    deltaY -= scrollConsumed[1];
                    // Corrects lastY by the view's own movement, so the next move does not count
                    // that distance again.
                    lastY = offsetY - scrollOffset[1];
                    eventCopy.offsetLocation(0, -scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                }

                result = super.onTouchEvent(eventCopy);

                // todo: is this needed?
                if (dispatchNestedScroll(0, scrollOffset[1], 0, deltaY, scrollOffset)) {
                    // If the parent reacts to the leftover, the same window-shift bookkeeping is
                    // applied as after the pre-scroll.
                    eventCopy.offsetLocation(0, scrollOffset[1]);
                    scrollOffsetY += scrollOffset[1];
                    lastY -= scrollOffset[1];
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                result = super.onTouchEvent(eventCopy);
                // Up and cancel both end the nested scroll so the parent can settle.
                stopNestedScroll();
                break;
        }

        return result;
    }


    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }


    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }


    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }


    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }


    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }


    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
                                        int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
                offsetInWindow);
    }


}
