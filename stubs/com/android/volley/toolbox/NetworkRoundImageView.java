// Replacement for the outside round network image view the app names, written from the app's calls.
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A NetworkImageView that draws its bitmap, stretched over the view, with corners rounded by the
 * round angle (a radius in pixels); with none set it is drawn as a circle.
 */
public class NetworkRoundImageView extends NetworkImageView {

    private int roundAngle;

    public NetworkRoundImageView(Context context) {
        super(context);
    }

    public NetworkRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRoundAngle(int radius) {
        roundAngle = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        int width = getWidth();
        int height = getHeight();
        if (bitmap == null || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        float radius = roundAngle > 0 ? roundAngle : Math.min(width, height) / 2f;
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
    }
}
