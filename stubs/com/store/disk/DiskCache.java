// Replacement for the app's outside disk cache, handing on to the served com.jakewharton:disklrucache.
package com.store.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/** A size-bounded cache of files in a directory, least recently used entries dropped first. */
public class DiskCache {

    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File dir, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(dir, appVersion, valueCount, maxSize));
    }

    /** The entry of key, or null when there is none. */
    public DiskCacheSnapshot get(String key) throws IOException {
        DiskLruCache.Snapshot snapshot = cache.get(key);
        return snapshot == null ? null : new DiskCacheSnapshot(snapshot);
    }

    /** An editor of key's entry, or null while another edit of it is open. */
    public DiskCacheEditor edit(String key) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        return editor == null ? null : new DiskCacheEditor(editor);
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public void close() throws IOException {
        cache.close();
    }
}
