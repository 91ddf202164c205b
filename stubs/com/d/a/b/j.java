// Replacement for the image loader configuration builder: hands on to the served UIL 1.9.5
// ImageLoaderConfiguration.Builder.
package com.d.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class j extends ImageLoaderConfiguration.Builder {
    public j(Context context) {
        super(context);
    }

    /** Priority of the loading threads. */
    public j a(int priority) {
        threadPriority(priority);
        return this;
    }

    /** Keeps one decoded size per image in memory. */
    public j a() {
        denyCacheImageMultipleSizesInMemory();
        return this;
    }

    public j a(com.d.a.b.a.h order) {
        tasksProcessingOrder(QueueProcessingType.valueOf(order.name()));
        return this;
    }

    public j a(DiskCache cache) {
        diskCache(cache);
        return this;
    }

    public j b() {
        writeDebugLogs();
        return this;
    }

    public j a(MemoryCache cache) {
        memoryCache(cache);
        return this;
    }

    public h c() {
        return new h(build());
    }
}
