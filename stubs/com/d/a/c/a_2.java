// Replacement for the disk cache utils: hands on to the served UIL 1.9.5 DiskCacheUtils.
package com.d.a.c;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;

public class a_2 {
    /** The cached file of uri, or null when it is not in the cache. */
    public static File a(String uri, DiskCache cache) {
        return DiskCacheUtils.findInCache(uri, cache);
    }
}
