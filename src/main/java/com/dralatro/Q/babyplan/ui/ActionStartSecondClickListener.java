/*
 * Shares through the scene with argument 1 when CommonUtils.isNullOrText returns false for the
 * scene's contentPic; otherwise the click does nothing.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.util.CommonUtils;

class ActionStartSecondClickListener implements View.OnClickListener {

    final ActionStartScene scene;

    ActionStartSecondClickListener(ActionStartScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNullOrText(scene.contentPic)) {
            scene.share(1);
        }
    }
}
