package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.photoview.OnViewTapListener;

/**
 * A tap anywhere on the PhotoView closes the image pager with its closing animation, through the
 * adapter's activity.
 */
class ImageTapListener2 implements OnViewTapListener {

    final ImagePagerAdapter adapter;

    ImageTapListener2(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void onViewTap(View view, float x, float y) {
        adapter.activity.closeWithAnimation();
    }
}
