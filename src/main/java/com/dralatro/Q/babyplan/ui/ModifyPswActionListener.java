package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Action callback that leaves the ModifyPsw screen by calling its exitScene.
 */
class ModifyPswActionListener implements ActionCallback {
    final ModifyPsw psw;
    ModifyPswActionListener(ModifyPsw psw) {
        this.psw = psw;
    }
    @Override
    public void onAction() {
        psw.exitScene();
    }
}
