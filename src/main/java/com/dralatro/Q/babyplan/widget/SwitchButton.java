package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

import com.dralatro.Q.babyplan.dialogs.DelayedTasks;

/**
 * On/off switch drawn as a track with a sliding knob. A tap (posted through PerformClickRunnable)
 * or setCheckWithAnim slides the knob frame by frame (AutoCheckRunnable); the checked state is set
 * once the knob arrives (SetCheckedRunnable). The change listener hears taps and setChecked, but
 * not setCheckWithAnim, with which the app shows a state it already knows (stored or from the
 * server).
 */
public class SwitchButton extends CheckBox {

    private static final float STEP = 0.2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    boolean animating;
    private boolean target;
    // the running slide was started by setCheckWithAnim
    private boolean quiet;
    private OnCheckedChangeListener listener;
    // knob position: 0 is off, 1 is on
    private float position;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        position = isChecked() ? 1f : 0f;
    }

    public void setCheckWithAnim(boolean checked) {
        quiet = true;
        target = checked;
        if (!animating) {
            animating = true;
            DelayedTasks.postDelayed(new AutoCheckRunnable(this));
        }
    }

    final void animateStep() {
        float end = target ? 1f : 0f;
        if (Math.abs(end - position) <= STEP) {
            position = end;
            animating = false;
            post(new SetCheckedRunnable(this, target));
        } else {
            position += position < end ? STEP : -STEP;
        }
        invalidate();
    }

    @Override
    public void toggle() {
        setCheckWithAnim(!isChecked());
        quiet = false;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (!animating) {
            position = checked ? 1f : 0f;
            invalidate();
        }
        boolean tell = changed && !quiet && listener != null;
        quiet = false;
        if (tell) {
            listener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && !animating) {
            post(new PerformClickRunnable(this));
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2;
        track.set(0, 0, w, h);
        paint.setColor(position > 0.5f ? Color.rgb(76, 217, 100) : Color.rgb(204, 204, 204));
        canvas.drawRoundRect(track, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(r + position * (w - h), r, r - 2, paint);
    }
}
