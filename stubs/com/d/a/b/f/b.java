// Replacement for the image loading progress listener; g_2 hands on the served UIL 1.9.5
// ImageLoadingProgressListener's updates.
package com.d.a.b.f;

import android.view.View;

public interface b {
    void a(String uri, View view, int current, int total);
}
