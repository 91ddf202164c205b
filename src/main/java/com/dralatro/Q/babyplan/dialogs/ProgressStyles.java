/*
 * Three parallel four-entry constant arrays holding color ints, widths and heights.
 */
package com.dralatro.Q.babyplan.dialogs;

public class ProgressStyles {
    public final static int[] colors = {-26871, -7511808, -7012095, -2817695};
	public final static float[] widths = {156.0f,180.0f,133.0f,133.0f};
	public final static float[] heights = {228.0f,108.0f,163.0f,133.0f};
}
