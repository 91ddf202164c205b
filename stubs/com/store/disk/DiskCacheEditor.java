// Replacement for the app's outside disk cache, handing on to the served com.jakewharton:disklrucache.
package com.store.disk;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.IOException;
import java.io.OutputStream;

/** An open edit of one entry; its values become visible on commit. */
public class DiskCacheEditor {

    private final DiskLruCache.Editor editor;

    DiskCacheEditor(DiskLruCache.Editor editor) {
        this.editor = editor;
    }

    public OutputStream newOutputStream(int index) throws IOException {
        return editor.newOutputStream(index);
    }

    public void commit() throws IOException {
        editor.commit();
    }

    public void abort() throws IOException {
        editor.abort();
    }
}
