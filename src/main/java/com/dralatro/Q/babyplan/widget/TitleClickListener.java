/*
 * Click listener for TitleRelativeLayout that does nothing; setting it makes the layout clickable
 * while the click itself has no effect.
 */
package com.dralatro.Q.babyplan.widget;

import android.view.View;

/**
 * 点击 {@link TitleRelativeLayout} 的监听器。
 * 这样可以使该控件不能被单击。
 *
 */
class TitleClickListener implements View.OnClickListener {
    final TitleRelativeLayout layout;

    TitleClickListener(TitleRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // do nothing.
    }
}
