// Replacement for ZXing core's MultiFormatWriter under its renamed package: hands on to the
// served com.google.zxing:core 3.3.3.
package com.b.a;

import com.b.a.a.BitMatrix;

public final class MultiFormatWriter {
    private final com.google.zxing.MultiFormatWriter writer = new com.google.zxing.MultiFormatWriter();

    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        try {
            return new BitMatrix(writer.encode(contents, format.format, width, height));
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e);
        }
    }
}
