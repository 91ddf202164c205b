/*
 * A click clears Main's resumed flag, then opens the report list with mode 1; the sibling
 * listeners pass 2 and 3.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Context;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class MainModeOneClickListener implements View.OnClickListener {
    final Main main;
    MainModeOneClickListener(Main main) {
        this.main = main;
    }
    @Override
    public void onClick(View v) {
        main.resumed = false;
        Navigator.openReportList((Context) main, 1);
    }
}
