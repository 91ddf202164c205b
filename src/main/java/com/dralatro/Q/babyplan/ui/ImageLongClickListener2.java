package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * A long press opens the menu dialog for the pager's current item, but only once a current bitmap
 * exists. The press is consumed either way, because it returns true.
 */
class ImageLongClickListener2 implements View.OnLongClickListener {
    final ImagePagerAdapter adapter;

    ImageLongClickListener2(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public boolean onLongClick(View v) {
        if (adapter.activity.getCurrentBitmap() != null) {
            adapter.activity.showMenuDialog(adapter.activity.pager.getCurrentItem());
        }
        return true;
    }
}
