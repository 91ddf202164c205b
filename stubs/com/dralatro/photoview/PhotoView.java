// Own view package (its source is not in the tree): an ImageView whose picture fits the view and
// can be zoomed by pinching or double-tapping and moved by dragging; a single tap goes to the
// view-tap listener, a long press to the long-click listener.
package com.dralatro.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zoom lives in zoomMatrix, applied after baseMatrix, the fit-to-view matrix that resetMatrix
 * rebuilds whenever the picture or the frame changes. applyMatrix then shifts zoomMatrix so the
 * picture stays on the view.
 */
public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private h tapListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ScaleType.MATRIX);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (tapListener != null) {
                    tapListener.a(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap on a zoomed picture multiplies by 1/scale and so returns to 1 (2.5
                // gives a factor of 0.4). At scale 1 it doubles.
                float target = getScale() > 1f ? 1f / getScale() : 2f;
                zoomMatrix.postScale(target, target, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoomMatrix.postTranslate(-dx, -dy);
                applyMatrix();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float scale = getScale() * factor;
                // The factor is clamped so the zoom stays within 1 to MAX_SCALE. At scale 2.5 a
                // pinch factor of 1.5 would give 3.75, so the factor becomes 3 / 2.5 = 1.2.
                if (scale < 1f) {
                    factor = 1f / getScale();
                } else if (scale > MAX_SCALE) {
                    factor = MAX_SCALE / getScale();
                }
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
    }

    public void setOnViewTapListener(final OnViewTapListener listener) {
        tapListener = listener == null ? null : new h() {
            @Override
            public void a(View view, float x, float y) {
                listener.onViewTap(view, x, y);
            }
        };
    }

    public void setOnViewTapListener(h listener) {
        tapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        resetMatrix();
        return changed;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestures.onTouchEvent(event);
        if (!scaleGestures.isInProgress()) {
            gestures.onTouchEvent(event);
        }
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the picture into the view, centred, and drops any zoom. */
    private void resetMatrix() {
        if (baseMatrix == null) {
            return; // a picture set while ImageView is still being constructed
        }
        Drawable d = getDrawable();
        baseMatrix.reset();
        zoomMatrix.reset();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int hgt = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d != null && w > 0 && hgt > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, w, hgt), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    /** Keeps the zoomed picture on the view (centred where smaller than it) and shows it. */
    private void applyMatrix() {
        Drawable d = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        if (d != null) {
            RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float w = getWidth(), hgt = getHeight();
            float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < w ? w - rect.right : 0;
            float dy = rect.height() <= hgt ? (hgt - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < hgt ? hgt - rect.bottom : 0;
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
