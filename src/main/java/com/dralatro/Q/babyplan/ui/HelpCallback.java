package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

/**
 * Ties the action callback to Help, which then closes itself with its animation.
 */
class HelpCallback implements ActionCallback {
    final Help help;

    HelpCallback(Help help) {
        this.help = help;
    }

    public void onAction() {
        help.closeWithAnimation();
    }
}
