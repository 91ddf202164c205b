/*
 * Updates PicDetail when its picture result arrives. A bitmap is sized onto picImage and shown,
 * the thumbnail layout is hidden and picLoaded is set; a failure hides only the progress layout.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.a.a.b.d.m;
import com.a.a.b.d.n;
import com.a.a.b.r;
import com.dralatro.Q.babyplan.MyApplication;

class PicDetailImageListener implements n {
    final PicDetail detail;
    PicDetailImageListener(PicDetail detail) {
        this.detail = detail;
    }
    @Override
    public void a(m imageLoadingResult, boolean locallyLoaded) {
        // With no bitmap nothing changes, so picLoaded keeps its previous value.
        if (imageLoadingResult.b() != null) {
            MyApplication.setImageSize(detail.picImage, imageLoadingResult.b().getWidth(), imageLoadingResult.b().getHeight());
            detail.picImage.setImageBitmap(imageLoadingResult.b());
            detail.picImage.setVisibility(View.VISIBLE);
            detail.thumbLayout.setVisibility(View.GONE);
            detail.picLoaded = true;
        }
    }

    @Override
    public void a(r failReason) {
        // Unlike the success path, failure hides progressLayout rather than thumbLayout and leaves
        // picImage untouched.
        detail.progressLayout.setVisibility(View.GONE);
    }
}
