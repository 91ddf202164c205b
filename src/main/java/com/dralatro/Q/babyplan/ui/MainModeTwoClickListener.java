/*
 * A click clears Main's resumed flag, then opens the report list with mode 2; the sibling
 * listeners pass 1 and 3.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Context;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class MainModeTwoClickListener implements View.OnClickListener {
    final Main main;
    MainModeTwoClickListener(Main main) {
        this.main = main;
    }
    @Override
    public void onClick(View v) {
        main.resumed = false;
        Navigator.openReportList((Context) main, 2);
    }
}
