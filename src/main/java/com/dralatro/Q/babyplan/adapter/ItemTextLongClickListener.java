/*
 * Long-click handler for a report row's text: it binds the report at the tagged position on
 * ReportAdapter and shows an OptionDialog that reports back through the adapter's uiHandler with
 * that position.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.Report;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;

class ItemTextLongClickListener implements View.OnLongClickListener {
    final ReportAdapter fragment;

    ItemTextLongClickListener(ReportAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View vv) {
        Log.w(ReportAdapter.TAG, "--------------itemLongClickListener---text click");
        int pos = (Integer) vv.getTag();
        if (fragment.isValidPosition(pos)) {
            Report item = (Report) fragment.reports.get(pos);
            fragment.bindReport(item);
            new OptionDialog(fragment.context, R.layout.dialog_message_muti, R.style.mdialog, fragment.uiHandler, 0, pos, false).show();
        }
        // Returns true even for an invalid position, so the long press is always consumed.
        return true;
    }
}
