// Replacement for the rounded-corner displayer: the served UIL 1.9.5 RoundedBitmapDisplayer.
package com.d.a.b.c;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class c extends RoundedBitmapDisplayer {
    public c(int cornerRadiusPixels) {
        super(cornerRadiusPixels);
    }
}
