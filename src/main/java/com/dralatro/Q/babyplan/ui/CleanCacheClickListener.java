/*
 * Handles a tap on the clean-cache settings row by logging the view id and showing a warning
 * confirm dialog that reports back to main.mainHandler.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;

class CleanCacheClickListener implements View.OnClickListener {

    /**
     * Hosts the dialog and owns the handler that gets the dialog result.
     */
    final Main main;

    CleanCacheClickListener(Main act) {
        this.main = act;
    }

    @Override
    public void onClick(View view) {
        Log.i(Main.TAG, "--------cleanCacheLayout" + view.getId());
        // Only asks for confirmation, with code 28. MainHandler starts CleanCacheTask on message
        // 29.
        new ConfirmDialog(main, R.layout.dialog_warn, R.style.mdialog,
                main.mainHandler, 28, 0).show();

    }

}
