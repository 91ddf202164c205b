/*
 * A ScrollView that handles each touch as usual and then, on every move event, tells its parent
 * chain that it may intercept touches again. This clears any earlier request, made during the same
 * gesture, that the ancestors stop intercepting.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    private Context context;

    public MyScrollView(Context context) {
        super(context);
        setContext(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // super runs first, so scrolling works normally and its return value is reported
        // unchanged; only the parent's intercept flag is touched afterwards.
        boolean result = super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                ViewParent parent = getParent();
                if (parent != null) {
                    // Passing false lets ancestors such as an outer pager or scroller take the
                    // gesture at their next intercept check; the request travels up the whole
                    // parent chain.
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return result;
    }

}
