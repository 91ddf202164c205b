/*
 * A GestureHandler that declines every callback by returning false. PullDownListView installs it
 * by default, so each touch, focus and scroll-state event it forwards is left to the list's own
 * handling. The stored list reference is not read by any of these methods.
 */
package com.dralatro.Q.babyplan.db;

import android.view.MotionEvent;

class NoOpScrollOverListener implements GestureHandler {

    final PullDownListView pullList;

    NoOpScrollOverListener(PullDownListView pullList) {
        this.pullList = pullList;
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean handleTouchUp(MotionEvent event, int lastUpdateId) {
        return false;
    }

    @Override
    public boolean handleTouchAt(MotionEvent event, int deltaY) {
        return false;
    }

    @Override
    public boolean handleFocus(boolean atBottom) {
        return false;
    }

    @Override
    public boolean handleKey(int scrollState) {
        return false;
    }
}
