// Replacement: the image loader's name in this package; getInstance() and displayImage(...) are
// those of the served Universal Image Loader 1.9.5 ImageLoader it extends.
package com.d.a.b;

public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {
    private ImageLoader() {
    }
}
