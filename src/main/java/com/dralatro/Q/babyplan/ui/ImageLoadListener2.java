/*
 * Swaps one pager page from its thumbnail to the full image once loading delivers a bitmap. The
 * adapter passes in that page's own PhotoView, progress layout and thumbnail view, so each
 * listener only touches the page it was built for. The error callback does nothing, which leaves
 * the thumbnail and progress layout showing.
 */
package com.dralatro.Q.babyplan.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.a.a.b.d.m;
import com.a.a.b.d.n;
import com.a.a.b.r;
import com.dralatro.photoview.PhotoView;

class ImageLoadListener2 implements n {
    private final ImageView thumbView;
    final ImagePagerAdapter adapter;

    private final PhotoView photoView;
    private final RelativeLayout progressLayout;

    ImageLoadListener2(ImagePagerAdapter adapter, PhotoView photoView, RelativeLayout progressLayout, ImageView thumbView) {
        this.adapter = adapter;
        this.photoView = photoView;
        this.progressLayout = progressLayout;
        this.thumbView = thumbView;
    }

    public void a(m result, boolean isCache) {
        // With no bitmap the page keeps its thumbnail and progress layout.
        if (result.b() != null) {
            Bitmap bitmap = result.b();
            photoView.setBackgroundColor(0);
            photoView.setImageBitmap(bitmap);
            // The background is cleared and the view is stretched to fill its parent before it
            // becomes visible.
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            photoView.setLayoutParams(params);
            // 0 is View.VISIBLE.
            photoView.setVisibility(0);
            progressLayout.setVisibility(View.GONE);
            thumbView.setVisibility(View.GONE);
        }
    }

    public void a(r error) {
    }
}
