/*
 * A ViewPager whose swiping can be turned off, either with setScrollable or while the app-wide
 * MyApplication.hasPendingPraise flag is set. It also records how far the current touch lies
 * horizontally from the last intercepted position, and getOffsetX exposes that distance.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dralatro.Q.babyplan.MyApplication;

public class MyViewPager extends ViewPager {

    private boolean scrollable = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * touchDownX is refreshed on every intercepted event, not only on ACTION_DOWN, so offsetX is
     * measured from the latest intercepted x; for example, an intercept at x=100 followed by a
     * touch at x=160 gives an offsetX of 60.
     */
    private int touchDownX = 0, offsetX = 0;

    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        touchDownX = (int) ev.getX();
        // Both conditions are checked on each event, so changing either one mid-gesture takes
        // effect at once; returning false leaves the touches to the children.
        if (scrollable && !MyApplication.hasPendingPraise) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        offsetX = (int) ev.getX() - touchDownX;
        if (scrollable && !MyApplication.hasPendingPraise) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * Overrides the stored offset until the next touch event replaces it.
     */
    public void setOffsetX(int x) {
        offsetX = x;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

}
