// Own view package (its source is not in the tree): a ListView that asks its OnRefreshListener for
// more rows when pulled down past its first row (or up past its last, with the footer enabled),
// until onRefreshComplete() is called.
package com.dralatro.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Nothing is drawn for the pull. Only the finger's vertical travel, from down to up, is measured.
 * While refreshing is true, further pulls are ignored.
 */
public class PullToRefreshListView extends ListView {
    private final int pullDistance;
    private OnRefreshListener listener;
    private boolean footerEnabled = true;
    private boolean disableScrollingWhileRefreshing;
    private boolean refreshing;
    private float downY;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = 4 * ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ListView getRefreshableView() {
        return this;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullToRefreshFooterEnabled(boolean enabled) {
        footerEnabled = enabled;
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    /** Empties the shown list (from any thread) and ends a refresh in progress. */
    public void clear() {
        post(new Runnable() {
            @Override
            public void run() {
                setAdapter(null);
                refreshing = false;
            }
        });
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    private boolean atBottom() {
        return getLastVisiblePosition() == getCount() - 1
                && (getChildCount() == 0 || getChildAt(getChildCount() - 1).getBottom() <= getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                if (!refreshing && listener != null
                        && (pulled > pullDistance && atTop() || footerEnabled && -pulled > pullDistance && atBottom())) {
                    refreshing = true;
                    listener.onMessageSynced();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return refreshing && disableScrollingWhileRefreshing || super.onTouchEvent(ev);
    }
}
