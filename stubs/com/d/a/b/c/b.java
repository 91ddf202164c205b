// Replacement for the fade-in displayer: hands on to the served UIL 1.9.5 FadeInBitmapDisplayer.
package com.d.a.b.c;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class b {
    public static void a(ImageView view, int durationMillis) {
        FadeInBitmapDisplayer.animate(view, durationMillis);
    }
}
