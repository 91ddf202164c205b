/*
 * Reacts to every change of the forbid-report switch by logging the new state and calling
 * main.toggleForbidReport.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.widget.CompoundButton;

class ForbidReportCheckListener implements CompoundButton.OnCheckedChangeListener {

    /**
     * The activity whose toggleForbidReport runs on each switch change.
     */
    final Main main;

    ForbidReportCheckListener(Main act) {
        this.main = act;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is only logged. toggleForbidReport is called without it.
        Log.e(Main.TAG, "-------isChecked = " + isChecked);
        main.toggleForbidReport();
    }
}
