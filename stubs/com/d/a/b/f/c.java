// Replacement for the simple image loading listener (reacts to no event unless overridden), like
// the served UIL 1.9.5 SimpleImageLoadingListener.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

public class c implements a_2 {
    @Override
    public void a(String uri, View view) {
    }

    @Override
    public void a(String uri, View view, com.d.a.b.a.b reason) {
    }

    @Override
    public void a(String uri, View view, Bitmap bitmap) {
    }

    @Override
    public void b(String uri, View view) {
    }
}
