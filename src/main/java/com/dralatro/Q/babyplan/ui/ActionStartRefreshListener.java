/*
 * Callback whose onAction only calls exit on the action start scene it was built with.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class ActionStartRefreshListener implements ActionCallback {

    final ActionStartScene scene;

    ActionStartRefreshListener(ActionStartScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAction() {
        scene.exit();
    }
}
