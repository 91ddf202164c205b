package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;

/**
 * Click listener that opens the image pager on PicDetail's single picture. Nothing happens when
 * CommonUtils.isNullOrText rejects picUrl.
 */
class PicDetailShareClickListener implements View.OnClickListener {
    final PicDetail detail;
    PicDetailShareClickListener(PicDetail detail) {
        this.detail = detail;
    }
    @Override
    public void onClick(View v) {
        if (!CommonUtils.isNullOrText(detail.picUrl)) {
            ArrayList<String> picUrls = new ArrayList<String>();
            picUrls.add(detail.picUrl);
            ArrayList<String> thumbUrls = new ArrayList<String>();
            thumbUrls.add(detail.picUrl);
            // The same URL serves as both full image and thumbnail, opened at index 0. resumed is
            // set to false before the pager opens.
            detail.resumed = false;
            Navigator.openImagePager(detail, 1,
                    picUrls, 0, thumbUrls);
        }
    }
}
