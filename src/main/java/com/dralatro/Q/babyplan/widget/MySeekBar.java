/*
 * A SeekBar that ignores touch input until setNoPull(false) is called, so by default its position
 * can only be changed from code.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

    /**
     * Starts true, so a new bar is locked against dragging.
     */
    private boolean noPull = true;

    public MySeekBar(Context context) {
        super(context);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false refuses the gesture, so the event falls through to the views underneath
        // and the bar never tracks the finger.
        if (noPull) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setNoPull(boolean noPull) {
        this.noPull = noPull;
    }

}
