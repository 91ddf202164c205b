/*
 * Click handler whose only action is calling saveNickname on the user info scene.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

class EditClickListener implements View.OnClickListener {

    final UserInfoScene scene;

    EditClickListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        scene.saveNickname();
    }

}
