/*
 * Copies the current frame of a multi-property animation into a SmoothImageView's transform and
 * alpha, then redraws. The animator must carry float values named scale, left, top, width and
 * height, and an integer named alpha, or the casts below fail.
 */
package com.dralatro.Q.babyplan.widget;

import android.animation.ValueAnimator;
import android.app.Activity;

/**
 * Update the {@link SmoothImageView#transform}.
 */
class AnimationUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final SmoothImageView view;

    AnimationUpdateListener(SmoothImageView view) {
        this.view = view;
    }
    @Override
    public synchronized void onAnimationUpdate(ValueAnimator animation) {
        view.transform.scale = (Float) animation.getAnimatedValue("scale");
        view.transform.currentRect.left = (Float) animation.getAnimatedValue("left");
        view.transform.currentRect.top = (Float) animation.getAnimatedValue("top");
        view.transform.currentRect.width = (Float) animation.getAnimatedValue("width");
        view.transform.currentRect.height = (Float) animation.getAnimatedValue("height");
        view.currentAlpha = (Integer) animation.getAnimatedValue("alpha");

        // Both the view and the window's decor view are redrawn; the view's context must be an
        // Activity or the cast throws.
        view.invalidate();
        ((Activity)view.getContext()).getWindow().getDecorView().invalidate();
    }

}
