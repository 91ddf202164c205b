/*
 * Action callback that closes the report screen with animation, but only while scene.inBackground
 * is false.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class ReportRetryListener implements ActionCallback {

    final ReportScene scene;

    ReportRetryListener(ReportScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAction() {
        if (!scene.inBackground) {
            scene.closeWithAnimation();
        }
    }
}
