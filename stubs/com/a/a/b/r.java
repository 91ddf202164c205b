// Replacement for the app's outside HTTP library (request error), written from the app's calls.
package com.a.a.b;

/**
 * A failed request. Field a is the server's answer when there was one (a.a is its HTTP status);
 * it is null when no answer came, and the cause is then the I/O failure.
 */
public class r extends Exception {

    public final y a;

    public r(y response) {
        super("HTTP " + response.a);
        a = response;
    }

    public r(Throwable cause) {
        super(cause);
        a = null;
    }
}
