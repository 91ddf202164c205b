/*
 * Click handler for a report row's text. The clicked view's tag holds the row position, which
 * ReportAdapter checks before the report is read. The handler trims the row text, binds the report
 * on the adapter and opens the report screen with request code 333, the report's fields and the
 * adapter's nickname.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.Report;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.CommonUtils;

class ItemTextClickListener implements View.OnClickListener {
    final ReportAdapter fragment;

    ItemTextClickListener(ReportAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View vv) {
        Log.w(ReportAdapter.TAG, "--------------itemClickListener---text click");
        // The tag is read as an Integer row position.
        int pos = (Integer) vv.getTag();
        if (fragment.isValidPosition(pos)) {
            TextView tv = (TextView) vv.findViewById(R.id.txt_id);
            String tip = tv.getText().toString();
            if (CommonUtils.isNullOrText(tip)) {
                tip = "";
            } else {
                // Keeps only the text before the last '<'; for "note<3" the tip becomes "note".
                tip = tip.substring(0, tip.lastIndexOf('<'));
            }
            Report item = (Report) fragment.reports.get(pos);
            // The report is bound (for a later delete) before leaving the list.
            fragment.bindReport(item);
            Navigator.openReport(fragment.context, 333, pos, item.getReportId(), item.getTime(), item.getPic(), item.getThumb(),
                    tip, item.getWidth(), item.getHeight(), "", item.getReportType(), item.getParam(), fragment.nickName);
        }
    }
}
