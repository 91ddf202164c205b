/*
 * Click handler for a report row's picture: after checking the position taken from the view's tag,
 * it binds that report on ReportAdapter and opens the image pager at that position over the
 * adapter's titles and subtitles.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.db.Report;
import com.dralatro.Q.babyplan.dialogs.Navigator;

class PicClickListener implements View.OnClickListener {
    final ReportAdapter fragment;

    PicClickListener(ReportAdapter fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View vv) {
        Log.w(ReportAdapter.TAG, "---------------picClickListener--pic click id = " + vv.getId());
        int pos = (Integer) vv.getTag();
        if (fragment.isValidPosition(pos)) {
            Report item = (Report) fragment.reports.get(pos);
            // The report is bound (for a later delete) before the pager opens.
            fragment.bindReport(item);
            Navigator.openImagePager(fragment.context, 1, fragment.titles, pos, fragment.subtitles);
        }
    }
}
