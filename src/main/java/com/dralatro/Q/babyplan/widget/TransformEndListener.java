/*
 * Callback told when a transform animation finishes, with its mode number.
 */
package com.dralatro.Q.babyplan.widget;

public interface TransformEndListener {
    void onTransformEnd(int state);
}
