/*
 * Implements the two a callbacks of interface n for the report picture. With a non-null
 * container.b() result, it sizes scene.picImage to that bitmap, shows it in place of the thumbnail
 * layout and sets imageLoaded; the error callback only hides the progress layout.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.a.a.b.d.m;
import com.a.a.b.d.n;
import com.a.a.b.r;
import com.dralatro.Q.babyplan.MyApplication;

class ReportImageLoadListener implements n {

    final ReportScene scene;

    ReportImageLoadListener(ReportScene scene) {
        this.scene = scene;
    }

    @Override
    public void a(m container, boolean isImmediate) {
        // A null result leaves the thumbnail and progress views unchanged.
        if (container.b() != null) {
            MyApplication.setImageSize(scene.picImage, container.b().getWidth(), container
                    .b().getHeight());
            scene.picImage.setImageBitmap(container.b());
            scene.picImage.setVisibility(View.VISIBLE);
            scene.thumbLayout.setVisibility(View.GONE);
            scene.imageLoaded = true;
        }

    }

    @Override
    public void a(r error) {
        scene.progressLayout.setVisibility(View.GONE);
    }
}
