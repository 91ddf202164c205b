// Replacement for the app's outside HTTP library (request), written from the app's calls.
package com.net.http.core;

import com.a.a.b.q;
import com.a.a.b.r;
import com.a.a.b.y;
import com.net.http.core.cache.DiskBasedCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP exchange over HttpURLConnection. method 0 is GET (answers are kept in the queue's
 * DiskBasedCache and revalidated), 1 is POST.
 */
public abstract class Request<T> {

    private final int method;
    protected final String url;
    final q<T> listener;
    Object tag;
    String info = "";
    protected volatile boolean canceled;
    RequestQueue queue;

    protected Request(int method, String url, q<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Names the request (kind and action) in the log line of a failure. */
    public void setRequestInfo(String kind, String action) {
        info = kind + "/" + action;
    }

    /** Writes the request body, if there is one. */
    protected void writeBody(HttpURLConnection conn) throws IOException {
    }

    /** Turns the answer's body into the result. */
    protected abstract T parse(byte[] body) throws Exception;

    /** Runs the exchange on a worker thread and gives the result. */
    protected T execute(DiskBasedCache cache) throws Exception {
        HttpURLConnection conn = open();
        try {
            byte[] cached = method == 0 && cache != null ? cache.validate(url, conn) : null;
            writeBody(conn);
            if (check(conn) == HttpURLConnection.HTTP_NOT_MODIFIED && cached != null) {
                return parse(cached);
            }
            byte[] body = readAll(conn.getInputStream());
            if (method == 0 && cache != null) {
                cache.put(url, conn, body);
            }
            return parse(body);
        } finally {
            conn.disconnect();
        }
    }

    protected HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(encode(url)).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod(method == 1 ? "POST" : "GET");
        return conn;
    }

    /** Percent-encodes spaces and non-ASCII characters, as the platform's connection does. */
    static String encode(String url) {
        StringBuilder out = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > 0x7f || c == ' ') {
                for (byte b : String.valueOf(c).getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
                    out.append(String.format("%%%02X", b & 0xff));
                }
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Gives the status, or throws the error that carries it when it is not 2xx or 304. */
    protected static int check(HttpURLConnection conn) throws IOException, r {
        int code = conn.getResponseCode();
        if (code / 100 != 2 && code != HttpURLConnection.HTTP_NOT_MODIFIED) {
            throw new r(new y(code));
        }
        return code;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Hands a progress step to the listener on the main looper. */
    protected void progress(final long current, final long total) {
        queue.post(this, new Runnable() {
            public void run() {
                listener.a(current, total);
            }
        });
    }

    /** Called on the worker once the request is over, whatever its outcome. */
    protected void done() {
    }
}
