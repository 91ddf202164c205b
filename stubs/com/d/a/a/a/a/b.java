// Replacement for the unlimited disk cache: the served UIL 1.9.5 UnlimitedDiskCache.
package com.d.a.a.a.a;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

import java.io.File;

public class b extends UnlimitedDiskCache {
    public b(File cacheDir) {
        super(cacheDir);
    }
}
