// Replacement for the app's outside HTTP library (image listener), written from the app's calls.
package com.a.a.b.d;

import com.net.http.core.toolbox.ImageListener;

/** The app's image listeners implement this name; it is the com.net.http ImageListener. */
public interface n extends ImageListener {
}
