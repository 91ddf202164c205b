// Replacement for the app's outside HTTP library (loaded image holder), written from the app's calls.
package com.a.a.b.d;

import android.graphics.Bitmap;

/** What an image load gives its listener: b() is the bitmap, null while it is still loading. */
public class m {

    private final Bitmap bitmap;

    public m(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap b() {
        return bitmap;
    }
}
