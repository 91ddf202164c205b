/*
 * A RelativeLayout that watches for a fast swipe to the right and then calls the ActionCallback
 * given to setSlidReturn. Both onInterceptTouchEvent and onTouchEvent feed every event into one
 * shared VelocityTracker and record the raw down position. On ACTION_UP each of them checks
 * distance, horizontal speed and vertical drift, recycles the tracker and fires the callback when
 * the swipe qualifies. onTouchEvent also tries to hide the soft keyboard on each release and
 * claims every touch it receives.
 */
package com.dralatro.Q.babyplan.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.dralatro.Q.babyplan.MyApplication;

public class SlidReturnLayout extends RelativeLayout {

    private Context context;

    private long downTime;
    /**
     * Raw screen coordinates are used, so the measurements do not depend on where this view or its
     * children sit.
     */
    private float downRawX, downRawY;
    private float upRawX, upRawY;

    /**
     * Created lazily by trackVelocity and recycled on each ACTION_UP, so each gesture starts with
     * fresh samples.
     */
    private VelocityTracker velocityTracker = null;

    private boolean slidReturnPending = false;
    private ActionCallback slidReturnCallback;

    public SlidReturnLayout(Context context) {
        super(context);
        setContext(context);
    }

    public SlidReturnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public SlidReturnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Every event, ACTION_DOWN included, is added, so the velocity covers the whole gesture.
     */
    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * computeCurrentVelocity(1000) gives pixels per second. Only the horizontal part is used, with
     * its sign dropped, so the direction is checked separately through dragDistance. It must run
     * before recycleVelocityTracker, because it dereferences the tracker.
     */
    private int getScrollVelocity() {
        int velocity = 0;
        velocityTracker.computeCurrentVelocity(1000);
        int velocityX = (int) velocityTracker.getXVelocity();
        velocity = Math.abs(velocityX);
        return velocity;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                upRawX = ev.getRawX();
                upRawY = ev.getRawY();
                long usedTime = System.currentTimeMillis() - downTime;

                // A fast, mostly horizontal swipe to the right triggers the return callback
                int dragDistance = (int) (upRawX - downRawX);
                int scrollVelocity = getScrollVelocity();
                // For example, on a 1080 px wide screen with density 3, the finger must travel
                // more than 432 px to the right, move faster than 3500 px/s horizontally and drift
                // less than 300 px vertically.
                if (dragDistance > MyApplication.screenWidth * 0.4f && scrollVelocity > 3500
                        && Math.abs(downRawY - upRawY) < 100 * MyApplication.density) {
                    slidReturnPending = true;
                }

                // Recycled before the callback runs, so the tracker is released whether or not the
                // swipe qualified.
                recycleVelocityTracker();
                if (slidReturnPending) {
                    // The pending flag is always cleared here, even when no callback is set, so a
                    // swipe never carries over into a later gesture.
                    slidReturnPending = false;
                    if (slidReturnCallback != null) {
                        slidReturnCallback.onAction();
                        // Returning true from an intercept takes the rest of the gesture away from
                        // the children; because this happens on UP, the children receive
                        // ACTION_CANCEL instead of the release.
                        return true;
                    }
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                // Hides the keyboard of the focused view on any release; the empty catch absorbs
                // failures such as a context that is not an Activity or no focused view.
                try {
                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(((Activity) context).getCurrentFocus()
                                    .getWindowToken(), 0);
                } catch (Exception e) {
                }
                upRawX = ev.getRawX();
                upRawY = ev.getRawY();
                long usedTime = System.currentTimeMillis() - downTime;

                // The same thresholds as in onInterceptTouchEvent, so a swipe qualifies the same
                // way whichever path receives the release.
                int dragDistance = (int) (upRawX - downRawX);
                int scrollVelocity = getScrollVelocity();
                if (dragDistance > MyApplication.screenWidth * 0.4f &&
                        scrollVelocity > 3500 && Math.abs(downRawY - upRawY)
                        < 100 * MyApplication.density) {
                    slidReturnPending = true;
                }

                recycleVelocityTracker();
                if (slidReturnPending) {
                    slidReturnPending = false;
                    if (slidReturnCallback != null) {
                        slidReturnCallback.onAction();
                        return true;
                    }
                }
                break;
        }
        // Returning true for every event keeps this layout receiving the whole gesture, ACTION_UP
        // included, whenever no child consumed ACTION_DOWN.
        return true;
    }

    /**
     * Passing null turns off the action; swipes are still measured, and the pending flag is still
     * cleared.
     */
    public void setSlidReturn(ActionCallback callback) {
        slidReturnCallback = callback;
    }

    /**
     * Slide-return callback whose handler reports whether it consumed the back event.
     */
    public static abstract class OnSlidReturnListener implements ActionCallback {
        /**
         * onAction ignores the boolean this returns.
         */
        protected abstract boolean onBackEvent();

        @Override
        public void onAction() {
            onBackEvent();
        }
    }

}
