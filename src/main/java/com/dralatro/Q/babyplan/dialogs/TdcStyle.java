package com.dralatro.Q.babyplan.dialogs;

/**
 * Styles of the two-dimensional (QR) code card, one entry per tdc_bg drawable: the code's colour
 * and its left and top offset on the card in 1.5x-density pixels (72 centres the 150 dp code on
 * the 220 dp card).
 */
public class TdcStyle {

    public static final int[] colors = {0xFF000000, 0xFF1A3C6E, 0xFF1E5631, 0xFF7A1F1F};

    public static final int[] widths = {72, 72, 72, 72};

    public static final int[] heights = {72, 72, 72, 72};
}
