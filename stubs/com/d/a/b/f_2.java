// Replacement for the display options builder: hands on to the served UIL 1.9.5
// DisplayImageOptions.Builder; a() builds the real DisplayImageOptions.
package com.d.a.b;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

public class f_2 extends DisplayImageOptions.Builder {
    /** Image shown while loading. */
    public f_2 a(int resId) {
        showImageOnLoading(resId);
        return this;
    }

    /** Image shown for an empty URI. */
    public f_2 b(int resId) {
        showImageForEmptyUri(resId);
        return this;
    }

    /** Image shown when loading fails. */
    public f_2 c(int resId) {
        showImageOnFail(resId);
        return this;
    }

    public f_2 a(boolean inMemory) {
        cacheInMemory(inMemory);
        return this;
    }

    public f_2 b(boolean onDisk) {
        cacheOnDisk(onDisk);
        return this;
    }

    public f_2 a(BitmapDisplayer displayer) {
        displayer(displayer);
        return this;
    }

    public f_2 a(Bitmap.Config config) {
        bitmapConfig(config);
        return this;
    }

    public f_2 a(BitmapFactory.Options options) {
        decodingOptions(options);
        return this;
    }

    public DisplayImageOptions a() {
        return build();
    }
}
