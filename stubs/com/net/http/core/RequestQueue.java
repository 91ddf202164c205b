// Replacement for the app's outside HTTP library (request queue), written from the app's calls.
package com.net.http.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.a.a.b.r;
import com.net.http.core.cache.DiskBasedCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs requests on background threads and hands every listener call to the main looper.
 * Requests added before start() wait for it.
 */
public class RequestQueue {

    private final DiskBasedCache cache;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Request<?>> requests = new ArrayList<Request<?>>();
    private ExecutorService workers;

    public RequestQueue(DiskBasedCache cache) {
        this.cache = cache;
    }

    public synchronized void start() {
        if (workers != null) {
            return;
        }
        workers = Executors.newFixedThreadPool(4, new ThreadFactory() {
            public Thread newThread(Runnable job) {
                Thread t = new Thread(job, "http-worker");
                t.setDaemon(true);
                return t;
            }
        });
        for (Request<?> request : requests) {
            submit(request);
        }
    }

    public synchronized void stop() {
        if (workers != null) {
            workers.shutdownNow();
            workers = null;
        }
        requests.clear();
    }

    public synchronized void add(Request<?> request) {
        request.queue = this;
        requests.add(request);
        if (workers != null) {
            submit(request);
        }
    }

    /** Cancels the requests whose tag equals tag: they give no result, and their listeners get c(). */
    public synchronized void cancelAll(Object tag) {
        for (Request<?> request : new ArrayList<Request<?>>(requests)) {
            if (tag != null && tag.equals(request.tag)) {
                cancel(request);
            }
        }
    }

    synchronized void cancel(final Request<?> request) {
        requests.remove(request);
        if (!request.canceled) {
            request.canceled = true;
            main.post(new Runnable() {
                public void run() {
                    request.listener.c();
                }
            });
        }
    }

    /** Runs job on the main looper unless request has been cancelled by then. */
    void post(final Request<?> request, final Runnable job) {
        main.post(new Runnable() {
            public void run() {
                if (!request.canceled) {
                    job.run();
                }
            }
        });
    }

    private void submit(final Request<?> request) {
        workers.execute(new Runnable() {
            public void run() {
                perform(request);
            }
        });
    }

    private <T> void perform(final Request<T> request) {
        if (request.canceled) {
            return;
        }
        post(request, new Runnable() {
            public void run() {
                request.listener.a();
            }
        });
        T result = null;
        r error = null;
        try {
            result = request.execute(cache);
        } catch (r e) {
            error = e;
        } catch (Exception e) {
            error = new r(e);
        }
        synchronized (this) {
            requests.remove(request);
        }
        request.done();
        if (request.canceled) {
            return;
        }
        if (error != null) {
            Log.w("RequestQueue", request.info + " " + request.url + ": " + error);
        }
        final T value = result;
        final r failure = error;
        post(request, new Runnable() {
            public void run() {
                if (failure != null) {
                    request.listener.a(failure);
                } else {
                    request.listener.a(value);
                }
                request.listener.b();
            }
        });
    }
}
