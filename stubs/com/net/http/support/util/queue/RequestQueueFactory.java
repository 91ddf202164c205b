// Replacement for the app's outside HTTP library (queue factory), written from the app's calls.
package com.net.http.support.util.queue;

import android.content.Context;

import com.net.http.core.RequestQueue;
import com.net.http.core.cache.DiskBasedCache;

public class RequestQueueFactory {

    /** A queue whose GET answers are kept in cache; it runs once started. */
    public static RequestQueue newRequestQueue(Context context, DiskBasedCache cache) {
        return new RequestQueue(cache);
    }
}
