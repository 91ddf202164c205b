// Own view package (its source is not in the tree): tap on a PhotoView, at view coordinates x, y.
package com.dralatro.photoview;

import android.view.View;

public interface OnViewTapListener {
    void onViewTap(View view, float x, float y);
}
