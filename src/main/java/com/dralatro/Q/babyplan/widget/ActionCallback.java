/*
 * Callback with no arguments and no result, run when some action happens.
 */
package com.dralatro.Q.babyplan.widget;

public interface ActionCallback {
    void onAction();
}
