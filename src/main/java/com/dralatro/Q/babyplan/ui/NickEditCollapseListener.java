/*
 * Listener for the panel's closing animation: at the start it disables both panel buttons and
 * drops edit focus, and at the end it resets modifyState to 0.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

class NickEditCollapseListener implements Animation.AnimationListener {

    final UserInfoScene scene;

    NickEditCollapseListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // A value of 0 lets UserInfoTriggerListener exit the scene again.
        scene.modifyState = 0;
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        scene.modifyReturnBtn.setEnabled(false);
        scene.modifyMenuBtn.setEnabled(false);
        scene.nickEdit.clearFocus();
    }
}
