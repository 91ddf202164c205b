// Replacement for the image loader under its obfuscated name: hands on to the served
// Universal Image Loader 1.9.5 (com.nostra13.universalimageloader.core.ImageLoader).
package com.d.a.b;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

public class g_2 {
    private static final g_2 INSTANCE = new g_2();

    public static g_2 a() {
        return INSTANCE;
    }

    public void a(h config) {
        ImageLoader.getInstance().init(config.config);
    }

    public void a(String uri, ImageView view, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(uri, view, options);
    }

    public void a(String uri, ImageView view, DisplayImageOptions options, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, view, options, listener);
    }

    public void a(String uri, ImageView view, DisplayImageOptions options, com.d.a.b.f.a_2 listener) {
        ImageLoader.getInstance().displayImage(uri, view, options, wrap(listener));
    }

    public void a(String uri, ImageView view, DisplayImageOptions options, com.d.a.b.f.a_2 listener,
            ImageLoadingProgressListener progress) {
        ImageLoader.getInstance().displayImage(uri, view, options, wrap(listener), progress);
    }

    public void a(String uri, ImageView view, DisplayImageOptions options, com.d.a.b.f.a_2 listener,
            final com.d.a.b.f.b progress) {
        ImageLoader.getInstance().displayImage(uri, view, options, wrap(listener),
                new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String u, View v, int current, int total) {
                        progress.a(u, v, current, total);
                    }
                });
    }

    private static ImageLoadingListener wrap(final com.d.a.b.f.a_2 l) {
        return new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String uri, View view) {
                l.a(uri, view);
            }

            @Override
            public void onLoadingFailed(String uri, View view, FailReason reason) {
                l.a(uri, view, new com.d.a.b.a.b(reason));
            }

            @Override
            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                l.a(uri, view, bitmap);
            }

            @Override
            public void onLoadingCancelled(String uri, View view) {
                l.b(uri, view);
            }
        };
    }
}
