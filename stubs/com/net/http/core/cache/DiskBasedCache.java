// Replacement for the app's outside HTTP library (answer cache), written from the app's calls;
// it keeps its entries in the served com.jakewharton:disklrucache.
package com.net.http.core.cache;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.security.MessageDigest;

/**
 * Keeps the bodies of GET answers that carry an ETag or Last-Modified, up to maxBytes in dir,
 * and revalidates them with the server before they are used again.
 */
public class DiskBasedCache {

    private final File dir;
    private final int maxBytes;
    private DiskLruCache lru;

    public DiskBasedCache(File dir, int maxBytes) {
        this.dir = dir;
        this.maxBytes = maxBytes;
    }

    /** Asks conn to answer 304 if the kept copy of url is current, and gives that copy (or null). */
    public synchronized byte[] validate(String url, HttpURLConnection conn) {
        try {
            DiskLruCache.Snapshot entry = open().get(key(url));
            if (entry == null) {
                return null;
            }
            try {
                String[] validators = entry.getString(0).split("\n", -1);
                if (validators[0].length() > 0) {
                    conn.setRequestProperty("If-None-Match", validators[0]);
                }
                if (validators[1].length() > 0) {
                    conn.setRequestProperty("If-Modified-Since", validators[1]);
                }
                byte[] body = new byte[(int) entry.getLength(1)];
                InputStream in = entry.getInputStream(1);
                for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; off += n) {
                }
                return body;
            } finally {
                entry.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Keeps body as the copy of url when the answer in conn can be revalidated. */
    public synchronized void put(String url, HttpURLConnection conn, byte[] body) {
        String etag = conn.getHeaderField("ETag");
        String modified = conn.getHeaderField("Last-Modified");
        if (etag == null && modified == null) {
            return;
        }
        try {
            DiskLruCache.Editor editor = open().edit(key(url));
            if (editor == null) {
                return;
            }
            try {
                editor.set(0, (etag == null ? "" : etag) + "\n" + (modified == null ? "" : modified));
                OutputStream out = editor.newOutputStream(1);
                out.write(body);
                out.close();
                editor.commit();
            } finally {
                editor.abortUnlessCommitted();
            }
        } catch (IOException e) {
            // Not kept: the next request fetches the body again.
        }
    }

    private DiskLruCache open() throws IOException {
        if (lru == null) {
            lru = DiskLruCache.open(dir, 1, 2, maxBytes);
        }
        return lru;
    }

    private static String key(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
