/*
 * A GridView whose content cannot be scrolled: move events are swallowed before normal dispatch,
 * and its own touch handling consumes everything without acting.
 */
package com.dralatro.Q.platformshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 分享视图的GridView，使其无法滑动。
 * 
 */
public class ShareGridView extends GridView {

	public ShareGridView(Context context) {
		super(context);
	}

	public ShareGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ShareGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Returning true here means ACTION_MOVE never reaches the children or the scrolling logic.
		// Down and up events still pass through to super.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true; // 侦听MOVE事件，控制其无法滑动
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {

		default:
			break;
		}
		return true;
	}

}
