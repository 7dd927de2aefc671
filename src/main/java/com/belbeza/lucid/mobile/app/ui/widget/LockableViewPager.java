/*
 * A ViewPager whose swiping can be switched off. While swipeLocked is true, all three overrides
 * return false without calling super. Touches are then neither intercepted nor consumed, and the
 * pager reports that it cannot scroll horizontally. setSwipeLocked changes this at any time.
 */
package com.belbeza.lucid.mobile.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class LockableViewPager extends ViewPager {

    private boolean swipeLocked;


    public LockableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean canScrollHorizontally(int direction) {
        return !swipeLocked && super.canScrollHorizontally(direction);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !swipeLocked && super.onTouchEvent(event);
    }


    public void setSwipeLocked(boolean value) {
        this.swipeLocked = value;
    }
}
