/*
 * Handles a tap on the clean-chat settings row by logging the view id and showing a warning
 * confirm dialog that reports back to main.mainHandler.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;

class CleanChatClickListener implements View.OnClickListener {

    /**
     * Hosts the dialog and owns the handler that gets the dialog result.
     */
    final Main main;

    CleanChatClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------cleanChatLayout" + view.getId());
        // Only asks for confirmation, with code 32. MainHandler starts CleanChatTask on message
        // 33.
        new ConfirmDialog(main, R.layout.dialog_warn, R.style.mdialog,
                this.main.mainHandler, 32, 0).show();

    }

}
