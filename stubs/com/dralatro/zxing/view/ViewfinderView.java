// Own scanner package (its source is not in the tree): drawn over the camera preview, it shades
// the preview around a centred square and outlines the square the code is aimed into.
package com.dralatro.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x60000000);
        frame.setColor(Color.GREEN);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        canvas.drawRect(0, 0, width, top, mask);
        canvas.drawRect(0, top, left, top + side, mask);
        canvas.drawRect(left + side, top, width, top + side, mask);
        canvas.drawRect(0, top + side, width, height, mask);
        canvas.drawRect(left, top, left + side, top + side, frame);
    }
}
