/*
 * Global-layout callback that scrolls a content view up just far enough to keep an anchor view
 * above the on-screen keyboard.
 */
package com.dralatro.Q.babyplan;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

class KeyboardScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View contentView;
    private final View anchorView;

    KeyboardScrollListener(View contentView, View anchorView) {
        this.contentView = contentView;
        this.anchorView = anchorView;
    }

    @Override
    public void onGlobalLayout() {
        // Resetting first makes the anchor's position be measured unscrolled, and returns the view
        // to 0 once the keyboard hides.
        contentView.scrollTo(0, 0);
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);

        int screenHeight = contentView.getRootView().getHeight();
        int keypadHeight = screenHeight - rect.bottom;  // 键盘高度

        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        // 键盘已经盖住了anchor view，需要对contentview进行scroll
        if (keypadHeight > 100 && location[1] + anchorView.getHeight() > rect.bottom) {
            int[] contentLocation = new int[2];
            contentView.getLocationInWindow(contentLocation);
            // Overlap of the anchor's bottom past the visible bottom: with visible bottom 1100,
            // anchor top 1000 and height 200, scrollY is 100.
            int scrollY = location[1] + anchorView.getHeight() - rect.bottom;
            contentView.scrollTo(0, scrollY);
        }
    }
}
