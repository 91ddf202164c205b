package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Back action for PicDetail that exits the scene only while inBackground is false; otherwise the
 * press is ignored.
 */
class PicDetailBackListener implements ActionCallback {
    final PicDetail detail;
    PicDetailBackListener(PicDetail detail) {
        this.detail = detail;
    }
    @Override
    public void onAction() {
        if (!detail.inBackground) {
            detail.exitScene();
        }
    }
}
