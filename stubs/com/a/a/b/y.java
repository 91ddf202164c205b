// Replacement for the app's outside HTTP library (server answer), written from the app's calls.
package com.a.a.b;

/** The server's answer to a failed request: a is the HTTP status code. */
public class y {

    public final int a;

    public y(int status) {
        a = status;
    }
}
