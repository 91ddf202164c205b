/*
 * Touch listener that returns true for every event, marking it handled so the layout's own touch
 * and click processing never runs.
 */
package com.dralatro.Q.babyplan.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * {@link TitleRelativeLayout}触摸事件的监听器。
 * 这样可以使该控件不能被单击或触摸。
 *
 */
class TitleTouchListener implements View.OnTouchListener {
    final TitleRelativeLayout layout;

    TitleTouchListener(TitleRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
