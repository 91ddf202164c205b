/*
 * A Button that keeps the Context it was built with, so that it can later build a background that
 * changes when pressed from two drawable resource ids, loaded through MyApplication.loadDrawable.
 */
package com.dralatro.Q.babyplan.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.dralatro.Q.babyplan.MyApplication;

public class MyButton extends Button {

    /**
     * Set by each constructor and read by setStateBackground when it loads drawables.
     */
    private Context context;

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void setStateBackground(int idNormal, int idPressed) {
        StateListDrawable drawable = new StateListDrawable();
        // The pressed entry must come before the empty state set, because StateListDrawable uses
        // the first entry that matches and an empty set matches every state; in the other order
        // the pressed image would never show.
        drawable.addState(new int[]{android.R.attr.state_pressed}, MyApplication.loadDrawable(context, idPressed));
        drawable.addState(new int[]{}, MyApplication.loadDrawable(context, idNormal));
        setBackgroundDrawable(drawable);
    }

    /**
     * Replaces whatever background setStateBackground installed with a single resource id.
     */
    public void setBtnSelector(int id) {
        setBackgroundResource(id);
    }

}
