// Replacement for the app's outside disk cache, handing on to the served com.jakewharton:disklrucache.
package com.store.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.InputStream;

/** The values of one entry as they were when it was read. */
public class DiskCacheSnapshot {

    private final DiskLruCache.Snapshot snapshot;

    DiskCacheSnapshot(DiskLruCache.Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public InputStream getInputStream(int index) {
        return snapshot.getInputStream(index);
    }

    public void close() {
        snapshot.close();
    }
}
