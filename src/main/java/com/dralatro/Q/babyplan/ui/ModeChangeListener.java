/*
 * When the transform ends, mode 1 enables bigTdcLayout and sets bigTdcState to 1. Mode 2 hides the
 * layout and sets the state to 0, which UserInfoTriggerListener needs before it exits. Other modes
 * are ignored.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.widget.TransformEndListener;

class ModeChangeListener implements TransformEndListener {

    final UserInfoScene scene;

    ModeChangeListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onTransformEnd(int mode) {
        if (1 == mode) {
            scene.bigTdcLayout.setEnabled(true);
            scene.bigTdcState = 1;
        } else if (2 == mode) {
            scene.bigTdcLayout.setVisibility(View.INVISIBLE);
            scene.bigTdcState = 0;
        }
    }
}
