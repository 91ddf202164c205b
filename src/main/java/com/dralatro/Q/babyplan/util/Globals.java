/*
 * Static holder for a one-decimal number format and a single ProgressTracker created during class
 * initialization.
 */
package com.dralatro.Q.babyplan.util;

import java.text.DecimalFormat;

public class Globals {

    static final String TAG = Globals.class.getSimpleName();

    /**
     * Always prints exactly one decimal digit: 2 becomes 2.0.
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.0");

    private static ProgressTracker tracker = null;

    private Globals() {

    }

    public static ProgressTracker getTracker() {
        return tracker;
    }

    static {
        tracker = new ProgressTracker();
    }
}
