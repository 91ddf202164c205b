/*
 * A GridView that measures itself at the full height of all its rows, so the whole grid is laid
 * out at once instead of scrolling inside its own bounds.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every row is laid out
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The >> 2 keeps the size within the bits MeasureSpec keeps for size, because the top two
        // bits carry the mode; the width spec is passed on unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
