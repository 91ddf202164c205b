/*
 * A ScrollView that lets its single child be pulled past the top or bottom edge and springs it
 * back on release. onFinishInflate picks the child, onLayout records the child's bounds as its
 * rest position, and dispatchTouchEvent moves the child by half the finger's travel while the
 * gesture sits at an edge. On release it animates the child back over 300 ms. Every event still
 * goes on to the normal ScrollView dispatch.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {

    private static final String TAG = "dev-" + ReboundScrollView.class.getSimpleName();

    private View contentView;
    /**
     * The child's rest bounds, refreshed on every layout; both the pull offset and the rebound are
     * measured against them.
     */
    private Rect originalRect = new Rect();
    private boolean startedAtTop = false;
    private boolean startedAtBottom = false;
    private float touchDownY;
    private boolean isPulling = false;

    public ReboundScrollView(Context context) {
        super(context);
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also true when the content is shorter than the viewport plus the scroll, so content that
     * fits counts as being at both edges.
     */
    private boolean isAtTop() {
        return getScrollY() == 0 ||
                contentView.getHeight() < getHeight() + getScrollY();
    }

    /**
     * True once the bottom of the viewport reaches the bottom of the content; for example, content
     * 1500, view 1000 and scrollY 500 give 1500 <= 1500.
     */
    private boolean isAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without an inflated child there is nothing to pull, so events go straight to ScrollView.
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startedAtTop = isAtTop();
                startedAtBottom = isAtBottom();
                touchDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When a gesture starts in the middle of the content, the start point and edge
                // flags are refreshed on every move until an edge is reached, so the pull is
                // measured from that point and the child does not jump.
                if (!startedAtTop && !startedAtBottom) {
                    touchDownY = ev.getY();
                    startedAtTop = isAtTop();
                    startedAtBottom = isAtBottom();
                    break;
                }
                int moveDistance = (int) (ev.getY() - touchDownY);
                // A pull means moving down from the top, moving up from the bottom, or moving
                // either way when the content fits; for example, at the top an 80 px move down
                // gives a 40 px offset.
                boolean toPull = (startedAtTop && (moveDistance > 0)) || (startedAtBottom && (moveDistance < 0)) || (startedAtBottom && startedAtTop);
                if (toPull) {
                    int offset = (int) (((float) moveDistance) * 0.5f);
                    // The child is placed relative to originalRect, not to its current position,
                    // so offsets never add up across moves.
                    contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                    isPulling = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isPulling) {
                    // The Y values run from the pulled top to the rest top, and the child is laid
                    // back at rest at once, so the animation only draws the slide back over the
                    // restored layout.
                    TranslateAnimation animation = new TranslateAnimation(0f, 0f, contentView.getTop(), originalRect.top);
                    animation.setDuration(300);
                    contentView.startAnimation(animation);
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    // The flags are cleared only after a pull; otherwise the next ACTION_DOWN
                    // recomputes them.
                    startedAtTop = false;
                    startedAtBottom = false;
                    isPulling = false;
                }
                break;
            default:
                break;
        }
        // Every event still reaches ScrollView, so normal scrolling and child clicks keep working
        // alongside the pull.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onFinishInflate() {
        // Only the first child is used; a layout with no inflated child leaves contentView null,
        // and all pull handling stays off.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (contentView != null) {
            originalRect.set(contentView.getLeft(), contentView.getTop(),
                    contentView.getRight(), contentView.getBottom());
        }
    }

}
