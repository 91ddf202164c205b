/*
 * Click handler that opens the image pager on the report's single picture, passing scene.picUrl as
 * the only entry of both lists and starting at index 0.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;

class ReportSendClickListener implements View.OnClickListener {

    final ReportScene scene;

    ReportSendClickListener(ReportScene scene) {
        this.scene = scene;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when CommonUtils.isNullOrText returns true for picUrl; scene.resumed is
        // cleared just before navigating away.
        if (!CommonUtils.isNullOrText(scene.picUrl)) {
            ArrayList<String> piclists = new ArrayList<String>();
            piclists.add(scene.picUrl);
            ArrayList<String> headPicLists = new ArrayList<>();
            headPicLists.add(scene.picUrl);
            scene.resumed = false;
            Navigator.openImagePager(scene, 1, piclists, 0, headPicLists);
        }
    }
}
