/*
 * Sets splashDone on Start when the splash animation ends and then calls finishIfReady; the flag
 * is set first so that the check sees it.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

class SplashAnimationListener implements Animation.AnimationListener {

    final Start start;

    SplashAnimationListener(Start start) {
        this.start = start;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        start.splashDone = true;
        start.finishIfReady();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
