// Replacement for the app's outside HTTP library (file downloader), written from the app's calls.
package com.net.http.core.toolbox;

import com.a.a.b.q;
import com.net.http.core.Request;
import com.net.http.core.RequestQueue;
import com.net.http.core.cache.DiskBasedCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads urls into files over the queue, at most parallelTaskCount at a time; the others
 * wait in the order added. The listener gets the bytes written out of the length the server
 * gives (-1 when it gives none).
 */
public class FileDownloader {

    private final RequestQueue queue;
    private final int parallelTaskCount;
    private final List<Task> tasks = new ArrayList<Task>();

    public FileDownloader(RequestQueue queue, int parallelTaskCount) {
        this.queue = queue;
        this.parallelTaskCount = parallelTaskCount;
    }

    public synchronized Task add(String storeFilePath, String url, q<Void> listener) {
        Task task = new Task(storeFilePath, url, listener);
        tasks.add(task);
        schedule();
        return task;
    }

    /** The download of url into storeFilePath that is waiting or running, or null. */
    public synchronized Task findTask(String storeFilePath, String url) {
        for (Task task : tasks) {
            if (task.storeFilePath.equals(storeFilePath) && task.fetches(url)) {
                return task;
            }
        }
        return null;
    }

    /** Cancels every waiting and running download. */
    public synchronized void clearAll() {
        for (Task task : tasks) {
            task.cancel();
        }
        tasks.clear();
    }

    private void schedule() {
        int running = 0;
        for (Task task : tasks) {
            if (task.started) {
                running++;
            } else if (running < parallelTaskCount) {
                task.started = true;
                running++;
                queue.add(task);
            }
        }
    }

    private synchronized void finished(Task task) {
        tasks.remove(task);
        schedule();
    }

    public class Task extends Request<Void> {

        final String storeFilePath;
        boolean started;

        Task(String storeFilePath, String url, q<Void> listener) {
            super(0, url, listener);
            this.storeFilePath = storeFilePath;
        }

        boolean fetches(String address) {
            return url.equals(address);
        }

        void cancel() {
            canceled = true;
        }

        /** Writes the body into a .tmp file beside the target, which it becomes when complete. */
        @Override
        protected Void execute(DiskBasedCache cache) throws Exception {
            HttpURLConnection conn = open();
            File target = new File(storeFilePath);
            File part = new File(storeFilePath + ".tmp");
            try {
                check(conn);
                long total = conn.getContentLength();
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try {
                    byte[] buf = new byte[8192];
                    long written = 0;
                    long reported = 0;
                    for (int n; (n = in.read(buf)) != -1; ) {
                        if (canceled) {
                            throw new InterruptedIOException("download cancelled");
                        }
                        out.write(buf, 0, n);
                        written += n;
                        if (written - reported >= Math.max(65536, total / 100)) {
                            reported = written;
                            progress(written, total);
                        }
                    }
                    progress(written, total);
                } finally {
                    out.close();
                    in.close();
                }
                if (!part.renameTo(target) && !(target.delete() && part.renameTo(target))) {
                    throw new IOException("cannot write " + target);
                }
                return null;
            } finally {
                conn.disconnect();
                part.delete();
            }
        }

        @Override
        protected Void parse(byte[] body) {
            return null;
        }

        @Override
        protected void done() {
            finished(this);
        }
    }
}
