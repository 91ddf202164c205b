// Replacement for ZXing core's BarcodeFormat under its renamed package: hands on to the served
// com.google.zxing:core 3.3.3. a is QR_CODE.
package com.b.a;

public enum BarcodeFormat {
    a(com.google.zxing.BarcodeFormat.QR_CODE);

    final com.google.zxing.BarcodeFormat format;

    BarcodeFormat(com.google.zxing.BarcodeFormat format) {
        this.format = format;
    }
}
