/*
 * Action callback that closes the report list screen with its exit animation.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class ReportListRetryListener implements ActionCallback {

    final ReportListScene scene;

    ReportListRetryListener(ReportListScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAction() {
        scene.closeWithAnimation();
    }
}
