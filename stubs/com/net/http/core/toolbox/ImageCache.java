// Replacement for the app's outside HTTP library (image cache interface), written from the app's calls.
package com.net.http.core.toolbox;

import android.graphics.Bitmap;

/** Where ImageLoader looks for and keeps loaded images, by com.a.a.b.d.g.b key. */
public interface ImageCache {

    Bitmap get(String key);

    void put(String key, Bitmap bitmap);
}
