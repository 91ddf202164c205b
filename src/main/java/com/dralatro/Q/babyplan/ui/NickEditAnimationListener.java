/*
 * When the opening animation ends, this sets modifyState to 1, enables the return button, fills
 * the edit box with the current nickname and shows the soft keyboard.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.animation.Animation;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class NickEditAnimationListener implements Animation.AnimationListener {

    final UserInfoScene scene;

    NickEditAnimationListener(UserInfoScene scene) {
        this.scene = scene;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        scene.modifyState = 1;
        scene.modifyReturnBtn.setEnabled(true);
        scene.nickEdit.setText(scene.nickname);
        scene.nickEdit.requestFocus();
        // The cursor is placed at the end so that typing appends to the prefilled nickname.
        scene.nickEdit.setSelection(scene.nickEdit.getText().toString().length());
        Navigator.showSoftInput2(scene.nickEdit, scene);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
