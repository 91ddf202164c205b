/*
 * RelativeLayout that swallows its own clicks and touches, for use as a title bar. Each of the
 * three constructors ends by calling setupListeners, so every way of creating the view, including
 * inflation from XML, installs both listeners.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自定义 {@link RelativeLayout}。
 *
 */
public class TitleRelativeLayout extends RelativeLayout {


    public TitleRelativeLayout(Context context) {
        super(context);

        setupListeners();
    }

    public TitleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupListeners();
    }

    public TitleRelativeLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupListeners();
    }

    /**
     * 为 ItemClick 和 Touch 添加点击和触摸事件的监听器。
     * 这样可以使该控件不能被单击或触摸。
     */
    private void setupListeners() {
        TitleClickListener clickListener = new TitleClickListener(this);
        setOnClickListener(clickListener);

        // The touch listener consumes each event, so a normal tap never reaches the click listener
        // above.
        TitleTouchListener touchListener = new TitleTouchListener(this);
        setOnTouchListener(touchListener);
    }

}
