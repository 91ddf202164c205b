/*
 * Updates ActionAwardScene's picture views from an image result. When the result holds a bitmap,
 * picView is sized to it and shown, and the thumbnail layout is hidden; the failure callback hides
 * only the thumbnail layout.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.a.a.b.d.m;
import com.a.a.b.d.n;
import com.a.a.b.r;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

class ActionAwardImageListener implements n {
    final ActionAwardScene scene;
    ActionAwardImageListener(ActionAwardScene scene) {
        this.scene = scene;
    }
    @Override
    public void a(m imageLoadingResult, boolean locallyLoaded) {
        // A load without a bitmap shows the default picture. picDownloaded is set only when a
        // bitmap arrives.
        if (imageLoadingResult.b() != null) {
            MyApplication.setImageSize(scene.picView, imageLoadingResult.b().getWidth(), imageLoadingResult.b().getHeight());
            scene.picView.setImageBitmap(imageLoadingResult.b());
            scene.picView.setVisibility(View.VISIBLE);
            scene.thumbLayout.setVisibility(View.GONE);
            scene.picDownloaded = true;
        } else {
            scene.picView.setImageResource(R.drawable.pic_default_b);
        }
    }

    @Override
    public void a(r failReason) {
        // On failure picView is left as it was, and picDownloaded keeps its previous value.
        scene.thumbLayout.setVisibility(View.GONE);
    }
}
