/*
 * Click handler whose only action is calling hideModifyPanel on the user info scene.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class SaveClickListener implements View.OnClickListener {

    final UserInfoScene scene;

    SaveClickListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        scene.hideModifyPanel();
    }

}
