/*
 * Reacts to the end of a SmoothImageView transform animation, tagged with a mode number given at
 * construction.
 */
package com.dralatro.Q.babyplan.widget;

import android.animation.Animator;

/**
 * The image's animation listener.
 *
 */
class ImageAnimatorListener implements Animator.AnimatorListener {
    /**
     * The {@link SmoothImageView}.
     */
    final SmoothImageView view;
    /**
     * The animation mode.
     */
    private final int type;

    ImageAnimatorListener(SmoothImageView view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Only mode 1 resets the view's animState to 0; other modes leave it as it is.
        if (this.type == 1)
            view.animState = 0;

        // Every mode is passed to the listener if one is set. Animator also calls onAnimationEnd
        // after a cancel, so cancelled runs reach here too.
        if (view.transformListener != null)
            view.transformListener.onTransformEnd(this.type);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // ignore
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // ignore
    }
}
