// Replacement for the app's outside HTTP library (image cache key), written from the app's calls.
package com.a.a.b.d;

/** Cache keys of the images the com.net.http ImageLoader loads. */
public class g {

    /** The key an image of url, loaded at most maxWidth x maxHeight (0: no limit), is cached under. */
    public static String b(String url, int maxWidth, int maxHeight) {
        return "#W" + maxWidth + "#H" + maxHeight + url;
    }
}
