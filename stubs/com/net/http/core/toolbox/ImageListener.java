// Replacement for the app's outside HTTP library (image listener), written from the app's calls.
package com.net.http.core.toolbox;

import com.a.a.b.d.m;
import com.a.a.b.r;

/**
 * Told on the main looper how an ImageLoader.get goes: a(container, true) at once (with the
 * cached bitmap, or null while loading), a(container, false) when it is loaded, a(r) on failure.
 */
public interface ImageListener {

    void a(m container, boolean immediate);

    void a(r error);
}
