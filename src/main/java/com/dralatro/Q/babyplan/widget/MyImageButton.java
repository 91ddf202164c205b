/*
 * An ImageButton that keeps the Context it was built with, so that it can swap its image, not its
 * background, between a normal and a pressed drawable, built from two resource ids loaded through
 * MyApplication.loadDrawable.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.dralatro.Q.babyplan.MyApplication;

public class MyImageButton extends ImageButton {

    /**
     * Set by every constructor and needed by setStateImage to load the drawables.
     */
    private Context context;

    public MyImageButton(Context context) {
        super(context);
        setContext(context);
    }

    public MyImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MyImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setStateImage(int idNormal, int idPressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry is added first because StateListDrawable picks the first matching
        // entry, and the empty state set that follows matches every state.
        drawable.addState(new int[]{android.R.attr.state_pressed}, MyApplication.loadDrawable(context, idPressed));
        drawable.addState(new int[]{}, MyApplication.loadDrawable(context, idNormal));
        setImageDrawable(drawable);
    }

}
