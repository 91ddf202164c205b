// Replacement for the app's outside HTTP library (listener base), written from the app's calls.
package com.a.a.b;

/**
 * Listener of one request. The queue calls every method on the main looper: a() before the
 * request runs, a(long,long) while a body moves, a(T) or a(r) with the outcome, b() after it,
 * and c() when the request is cancelled.
 */
public abstract class q<T> {

    public void a() {
    }

    public void a(long current, long total) {
    }

    public abstract void a(T result);

    public abstract void a(r error);

    public void b() {
    }

    public void c() {
    }
}
