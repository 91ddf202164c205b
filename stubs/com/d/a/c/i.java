// Replacement for the storage utils: hands on to the served UIL 1.9.5 StorageUtils.
package com.d.a.c;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class i {
    public static File a(Context context, String cacheDir) {
        return StorageUtils.getOwnCacheDirectory(context, cacheDir);
    }
}
