/*
 * Shares through the scene with argument 0 when CommonUtils.isNullOrText returns false for the
 * scene's posterUrl; otherwise the click does nothing.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.util.CommonUtils;

class ActionStartFirstClickListener implements View.OnClickListener {

    final ActionStartScene scene;

    ActionStartFirstClickListener(ActionStartScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNullOrText(scene.posterUrl)) {
            scene.share(0);
        }
    }
}
