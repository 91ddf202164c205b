// Own view package (its source is not in the tree): tap on a PhotoView, at view coordinates x, y,
// under its obfuscated name.
package com.dralatro.photoview;

import android.view.View;

public interface h {
    void a(View view, float x, float y);
}
