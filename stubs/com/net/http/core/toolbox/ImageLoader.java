// Replacement for the app's outside HTTP library (image loader), written from the app's calls.
package com.net.http.core.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.a.a.b.d.g;
import com.a.a.b.d.m;
import com.a.a.b.q;
import com.a.a.b.r;
import com.net.http.core.Request;
import com.net.http.core.RequestQueue;

/** Loads images over the queue, keeping them in an ImageCache. Call it on the main thread. */
public class ImageLoader {

    private final RequestQueue queue;
    private final ImageCache cache;

    public ImageLoader(RequestQueue queue, ImageCache cache) {
        this.queue = queue;
        this.cache = cache;
    }

    /** A listener that shows the image in view, defaultImage while it loads and errorImage if it fails. */
    public static ImageListener getImageListener(final ImageView view, final int defaultImage, final int errorImage) {
        return new ImageListener() {
            public void a(m container, boolean immediate) {
                if (container.b() != null) {
                    view.setImageBitmap(container.b());
                } else if (defaultImage != 0) {
                    view.setImageResource(defaultImage);
                }
            }

            public void a(r error) {
                if (errorImage != 0) {
                    view.setImageResource(errorImage);
                }
            }
        };
    }

    /**
     * Gives listener the image at url, decoded at the largest power-of-two reduction that keeps it
     * at least maxWidth x maxHeight (0: no limit).
     */
    public void get(String url, final ImageListener listener, final int maxWidth, final int maxHeight) {
        final String key = g.b(url, maxWidth, maxHeight);
        Bitmap cached = cache.get(key);
        listener.a(new m(cached), true);
        if (cached != null) {
            return;
        }
        queue.add(new Request<Bitmap>(0, url, new q<Bitmap>() {
            public void a(Bitmap bitmap) {
                cache.put(key, bitmap);
                listener.a(new m(bitmap), false);
            }

            public void a(r error) {
                listener.a(error);
            }
        }) {
            @Override
            protected Bitmap parse(byte[] body) throws Exception {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(body, 0, body.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                while ((maxWidth > 0 || maxHeight > 0)
                        && options.outWidth / (options.inSampleSize * 2) >= maxWidth
                        && options.outHeight / (options.inSampleSize * 2) >= maxHeight) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(body, 0, body.length, options);
                if (bitmap == null) {
                    throw new java.io.IOException("not an image: " + url);
                }
                return bitmap;
            }
        });
    }
}
