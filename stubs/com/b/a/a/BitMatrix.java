// Replacement for ZXing core's BitMatrix under its renamed package: hands on to the served
// com.google.zxing:core 3.3.3 BitMatrix.
package com.b.a.a;

public final class BitMatrix {
    private final com.google.zxing.common.BitMatrix matrix;

    public BitMatrix(com.google.zxing.common.BitMatrix matrix) {
        this.matrix = matrix;
    }

    public boolean get(int x, int y) {
        return matrix.get(x, y);
    }

    public int getWidth() {
        return matrix.getWidth();
    }

    public int getHeight() {
        return matrix.getHeight();
    }
}
