/*
 * Declares five input callbacks, for a key, a touch, an indexed touch, an indexed touch-up and a
 * focus change, each returning a boolean.
 */
package com.dralatro.Q.babyplan.db;

import android.view.MotionEvent;

public interface GestureHandler {

    public boolean handleKey(int keyCode);

    public boolean handleTouch(MotionEvent motionEvent);

    public boolean handleTouchAt(MotionEvent motionEvent, int index);

    public boolean handleFocus(boolean focus);

    public boolean handleTouchUp(MotionEvent motionEvent, int index);
}
