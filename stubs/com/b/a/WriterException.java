// Replacement for ZXing core's WriterException under its renamed package: carries the served
// com.google.zxing:core 3.3.3 exception as its cause.
package com.b.a;

public final class WriterException extends Exception {
    public WriterException(Throwable cause) {
        super(cause);
    }
}
