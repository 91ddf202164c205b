/*
 * An ImageView that animates its bitmap between a thumbnail rectangle elsewhere on screen and a
 * centred fit inside this view, drawn over a dark, translucent background. setOriginalRect stores
 * the thumbnail bounds, and startEnterAnimation or startExitAnimation sets animState and asks for
 * a redraw. The next onDraw builds a TransformState from the bitmap and both rectangles, draws the
 * frame by clipping and scaling the drawable, and then starts a 300 ms ValueAnimator whose
 * listeners receive this view. Outside the two transition states it draws the background at
 * bgAlphaMax and then the normal ImageView content.
 */
package com.dralatro.Q.babyplan.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import java.lang.reflect.Field;

public class SmoothImageView extends ImageView {

    private static final String TAG = "dev-" + SmoothImageView.class.getSimpleName();

    /**
     * 0 means no transition, 1 means enter and 2 means exit; onDraw and startTransformAnimation
     * branch on this value.
     */
    int animState = 0;
    TransformState transform;
    TransformEndListener transformListener;
    /**
     * Set by the start methods and cleared after the first transition frame, so prepareTransform
     * and the animator run once per start call.
     */
    private boolean animating = false;
    /**
     * Color.TRANSPARENT has zero RGB, so once setAlpha raises the alpha, drawPaint fills the
     * canvas with black at that opacity.
     */
    private Paint paint;
    /**
     * Background opacity at the end of the enter transition, on the 0 to 255 Paint scale; init
     * sets it to 200.
     */
    private int bgAlphaMax = 0;
    int currentAlpha = 0;
    /**
     * Thumbnail bounds given to setOriginalRect, with Y already reduced by the status bar height.
     */
    private int originalX, originalY;
    private int originalWidth, originalHeight;
    private Matrix drawMatrix;
    private Bitmap bitmap;

    public SmoothImageView(Context context) {
        super(context);
        init();
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmoothImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Looks up the platform's internal status_bar_height dimension id by reflection and turns it
     * into pixels; any failure is printed, and the method returns 0, which leaves Y unchanged in
     * setOriginalRect.
     */
    public static int getStatusBarHeight(Context context) {
        Class<?> c = null;
        Object obj = null;
        Field field = null;
        int x = 0, statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * Type 1 animates from the thumbnail state to the fitted state and the background alpha from 0
     * to bgAlphaMax; any other type runs the same values in reverse. Each value is published under
     * its property name, such as "scale" or "left".
     */
    private void startTransformAnimation(final int type) {
        // Does nothing when prepareTransform could not build a transform.
        if (transform != null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator.setDuration(300);
            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            if (type == 1) {
                valueAnimator.setValues(
                        PropertyValuesHolder.ofFloat("scale", transform.startScale, transform.endScale),
                        PropertyValuesHolder.ofFloat("left", transform.startRect.left, transform.endRect.left),
                        PropertyValuesHolder.ofFloat("top", transform.startRect.top, transform.endRect.top),
                        PropertyValuesHolder.ofFloat("width", transform.startRect.width, transform.endRect.width),
                        PropertyValuesHolder.ofFloat("height", transform.startRect.height, transform.endRect.height),
                        PropertyValuesHolder.ofInt("alpha", 0, bgAlphaMax)
                );
            } else {
                valueAnimator.setValues(
                        PropertyValuesHolder.ofFloat("scale", transform.endScale, transform.startScale),
                        PropertyValuesHolder.ofFloat("left", transform.endRect.left, transform.startRect.left),
                        PropertyValuesHolder.ofFloat("top", transform.endRect.top, transform.startRect.top),
                        PropertyValuesHolder.ofFloat("width", transform.endRect.width, transform.startRect.width),
                        PropertyValuesHolder.ofFloat("height", transform.endRect.height, transform.startRect.height),
                        PropertyValuesHolder.ofInt("alpha", bgAlphaMax, 0)
                );
            }
            valueAnimator.addUpdateListener(new AnimationUpdateListener(this));
            valueAnimator.addListener(new ImageAnimatorListener(this, type));
            valueAnimator.start();
        }
    }

    private void init() {
        drawMatrix = new Matrix();
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        bgAlphaMax = 200;
    }

    /**
     * Needs a BitmapDrawable and a measured view, and returns early otherwise. startScale is the
     * larger ratio, which covers the thumbnail; endScale is the smaller, which fits inside this
     * view. For example, a 1000x500 bitmap, a 100x100 thumbnail and a 1080x1920 view give
     * startScale = max(0.1, 0.2) = 0.2 and endScale = min(1.08, 3.84) = 1.08, so the end rect is
     * 1080x540 at top (1920-540)/2 = 690.
     */
    private void prepareTransform() {
        if (getDrawable() == null) {
            return;
        }

        // The cached bitmap is replaced when it is missing, recycled or no longer the drawable's
        // current bitmap.
        if (bitmap == null || bitmap.isRecycled()
                || bitmap != ((BitmapDrawable) getDrawable()).getBitmap()) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        transform = new TransformState(this);

        float scaleX = originalWidth / (float) bitmap.getWidth();
        float scaleY = originalHeight / (float) bitmap.getHeight();
        transform.startScale = (scaleX > scaleY) ? scaleX : scaleY;

        scaleX = getWidth() / (float) bitmap.getWidth();
        scaleY = getHeight() / (float) bitmap.getHeight();
        transform.endScale = (scaleX < scaleY) ? scaleX : scaleY;

        transform.startRect = new ImageRect(this);
        transform.startRect.left = originalX;
        transform.startRect.top = originalY;
        transform.startRect.width = originalWidth;
        transform.startRect.height = originalHeight;

        transform.endRect = new ImageRect(this);

        float bw = bitmap.getWidth() * transform.endScale;
        float bh = bitmap.getHeight() * transform.endScale;
        transform.endRect.left = (getWidth() - bw) / 2;
        transform.endRect.top = (getHeight() - bh) / 2;
        Log.i(TAG, "----getWidth() = " + getWidth() + "-----mBitmap.getWidth() = " + bitmap.getWidth());
        transform.endRect.width = bw;
        transform.endRect.height = bh;

        transform.currentRect = new ImageRect(this);
    }

    /**
     * Scales the bitmap by transform.scale and shifts it so its centre lands on the centre of
     * currentRect; setScale replaces the whole matrix, so no reset is needed. For example, scale
     * 0.2 on a 1000x500 bitmap in a 100x100 rect gives dy = 100-50 = 50 and dx = 50-50 = 0, a
     * shift of (-50, 0).
     */
    private void getBmpMatrix() {
        if (getDrawable() == null || transform == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        }

        drawMatrix.setScale(transform.scale, transform.scale);

        float dy = transform.scale * bitmap.getWidth() / 2 - transform.currentRect.width / 2;
        float dx = transform.scale * bitmap.getHeight() / 2 - transform.currentRect.height / 2;
        drawMatrix.postTranslate(-dy, -dx);
    }

    /**
     * Builds the cover-scale placement for the thumbnail size alone: the larger ratio, then
     * centring within originalWidth by originalHeight.
     */
    private void getCenterCropMatrix() {
        if (getDrawable() == null) {
            return;
        }
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = ((BitmapDrawable) getDrawable()).getBitmap();
        }

        float scaleX = originalWidth / (float) bitmap.getWidth();
        float scaleY = originalHeight / (float) bitmap.getHeight();
        float scale = (scaleX > scaleY ? scaleX : scaleY);

        drawMatrix.reset();
        drawMatrix.setScale(scale, scale);

        float dy = scale * bitmap.getWidth() / 2 - originalWidth / 2;
        float dx = scale * bitmap.getHeight() / 2 - originalHeight / 2;
        drawMatrix.postTranslate(-dy, -dx);
    }

    /**
     * Only flags the state and invalidates; the real setup waits for onDraw, when the view has a
     * size and a drawable.
     */
    public void startEnterAnimation() {
        animState = 1;
        animating = true;
        invalidate();
    }

    /**
     * Call this before a start method, because prepareTransform reads these values on the next
     * frame; for example, Y 500 with a 75 px status bar is stored as 425.
     */
    public void setOriginalRect(int originalWidth, int originalHeight, int originalX, int originalY) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        this.originalX = originalX;
        this.originalY = originalY;
        this.originalY -= getStatusBarHeight(getContext());
    }

    public void startExitAnimation() {
        animState = 2;
        animating = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable, not even the background.
        if (getDrawable() == null) {
            return;
        }
        // State 1 is the enter transition, state 2 the exit transition
        if (animState == 1 ||
                animState == 2) {
            // prepareTransform runs only on the first frame after a start call; later frames reuse
            // the same transform object.
            if (animating) {
                prepareTransform();
            }
            if (transform == null) {
                super.onDraw(canvas);
            } else {
                // The starting state is picked on that first frame only: applyStartState for
                // enter, applyEndState for exit.
                if (animating) {
                    if (animState == 1) {
                        transform.applyStartState();
                    } else {
                        transform.applyEndState();
                    }
                }
                if (animating) {
                    Log.d("Robin", "mTransfrom.startScale:" + transform.startScale);
                    Log.d("Robin", "mTransfrom.startScale:" + transform.endScale);
                    Log.d("Robin", "mTransfrom.scale:" + transform.scale);
                    Log.d("Robin", "mTransfrom.startRect:" + transform.startRect.toString());
                    Log.d("Robin", "mTransfrom.endRect:" + transform.endRect.toString());
                    Log.d("Robin", "mTransfrom.rect:" + transform.currentRect.toString());
                }
                // The background is filled before the bitmap, so the image sits on top of it.
                paint.setAlpha(currentAlpha);
                canvas.drawPaint(paint);
                // Restoring to the earlier save count undoes the translate, clip and concat, so
                // later drawing in this view is unaffected.
                int saveCount = canvas.getSaveCount();
                canvas.save();
                getBmpMatrix();
                // The order matters: translate to the rect's corner, clip to its size in that
                // translated space, then apply the bitmap matrix, so the image is cropped to the
                // rect.
                canvas.translate(transform.currentRect.left, transform.currentRect.top);
                canvas.clipRect(0, 0, transform.currentRect.width, transform.currentRect.height);
                canvas.concat(drawMatrix);
                // The drawable is drawn straight through the canvas transforms, bypassing
                // ImageView's own matrix.
                getDrawable().draw(canvas);
                canvas.restoreToCount(saveCount);

                // The animator starts only after the first frame is drawn, so that frame already
                // shows the starting state.
                if (animating) {
                    animating = false;
                    startTransformAnimation(animState);
                }
            }
        } else {
            // With no transition running, the background at bgAlphaMax is drawn under the normal
            // ImageView content.
            paint.setAlpha(bgAlphaMax);
            canvas.drawPaint(paint);
            super.onDraw(canvas);
        }
    }

    /**
     * Takes effect at the next transition start or at the next draw with no transition; values
     * follow Paint alpha, 0 to 255.
     */
    public void setBgAlphaMax(int bgAlphaMax) {
        this.bgAlphaMax = bgAlphaMax;
    }

    public void setOnTransformListener(TransformEndListener transformListener) {
        this.transformListener = transformListener;
    }

}
