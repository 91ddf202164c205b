// Replacement for the image loading listener under its obfuscated names; g_2 hands its events on
// from the served UIL 1.9.5 ImageLoadingListener.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public interface a_2 {
    /** Loading started. */
    void a(String uri, View view);

    /** Loading failed. */
    void a(String uri, View view, com.d.a.b.a.b reason);

    /** Loading complete. */
    void a(String uri, View view, Bitmap bitmap);

    /** Loading cancelled. */
    void b(String uri, View view);
}
