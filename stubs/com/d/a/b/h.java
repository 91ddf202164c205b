// Replacement for the image loader configuration: holds the served UIL 1.9.5 ImageLoaderConfiguration.
package com.d.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public final class h {
    final ImageLoaderConfiguration config;

    h(ImageLoaderConfiguration config) {
        this.config = config;
    }
}
